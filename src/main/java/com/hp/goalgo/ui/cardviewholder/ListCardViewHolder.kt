/*
 * Pages through projects for one main card, handing CommonListHolder the value 112 and the page
 * index. loadPage asks the view model for 15 projects per page and passes each result to the
 * caller. It clears hasMore once the requested page reaches the last page index.
 */
package com.hp.goalgo.ui.cardviewholder

import android.view.View
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.TodayPage
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel

class ListCardViewHolder(
    mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener,
    pageIndex: Int?
) :
    CommonListHolder(
        mainCardBean, view, viewModel, onLoadDataListener,
        112,
        pageIndex) {

    override fun getIconResId() = R.drawable.ic_create_project

    override fun loadPage(pageNo: Int, callback: (page: TodayPage?) -> Unit) {
        // When isUnlimited() is true, the id is null, so the project query is not limited to this
        // card.
        val targetId = if (isUnlimited()) null else mainCard.id
        viewModel.loadProjects(targetId, pageNo, 15) {
            // Stop paging once the last page index has been reached
            val lastPage = (it?.totalPages ?: 1L) - 1L
            // With totalPages 3, lastPage is 2, so loading page 2 ends paging. A null page or a
            // null count gives lastPage 0, so the first page stops paging.
            if (pageNo >= lastPage)
                hasMore = false
            callback.invoke(it)
        }
    }
}
