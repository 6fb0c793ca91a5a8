/*
 * Feeds the list card from the view model's goal info, requesting 15 items per page, with pageType
 * 115.
 */
package com.hp.goalgo.ui.cardviewholder

import android.view.View
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.TodayPage
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel

class ProgressCardHolder(mainCardBean: MainCardBean, view: View, viewModel: GoalHomeViewModel, onLoadDataListener: CardAdapter.MenuChangeListener, totalElements: Int?) : CommonListHolder(mainCardBean, view, viewModel,
    onLoadDataListener, 115, totalElements) {

    override fun loadPage(pageNo: Int, callback: (TodayPage?) -> Unit) {
        // Unlimited cards send a null goalId.
        viewModel.loadGoalInfo(goalId = if (isUnlimited()) null else mainCardBean.id, page = pageNo, pageSize = 15) { bean ->
            if (pageNo >= (bean?.totalPages ?: 1L) - 1) {
                setHasMore(false)
            }
            callback(bean)
        }
    }

    override fun getIconResId(): Int {
        return 2131623955
    }


}
