/*
 * Supplies the team icon for this card and loads its team info pages through GoalHomeViewModel,
 * clearing hasMore once the last page arrives.
 */
package com.hp.goalgo.ui.cardviewholder

import android.view.View
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.TodayPage
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel

class MainCardHolder(
    mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener,
    requestCode: Int?
) : CommonListHolder(
    mainCardBean,
    view,
    viewModel,
    onLoadDataListener,
    111,
    requestCode
) {
    override fun getIconResId(): Int {
        return R.drawable.ic_my_task_team
    }

    override fun loadPage(pageNo: Int, callback: (TodayPage?) -> Unit) {
        //如果是无限制显示，传null进行全部团队的查询
        val teamId: Long? = if (isUnlimited) null else mainCard.id

        // Requests 15 items per page. With totalPages 3 the last index is 2, so pageNo 2 stops
        // paging. A null result gives last index 0, which stops paging while still passing null to
        // callback.
        viewModel.loadTeamInfo(teamId, pageNo, 15) {
            val lastPage = (it?.totalPages ?: 1L) - 1
            if (pageNo >= lastPage) {
                hasMore = false
            }
            callback.invoke(it)
        }
    }

}
