/*
 * Supplies the personal-task icon and event type for this card, and pages task items by assignee
 * through GoalHomeViewModel, passing results or errors back to the caller's callbacks.
 */
package com.hp.goalgo.ui.cardviewholder

import android.view.View
import com.hp.core.util.ListPageBean
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.model.entity.TaskItemX

class TaskCardHolder(
    mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener,
    requestCode: Int?
) : TaskCardViewHolder(
    mainCardBean,
    view,
    viewModel,
    onLoadDataListener,
    114,
    requestCode
) {

    override fun getIconResId(): Int {
        return R.mipmap.ic_my_task_person
    }

    override fun getEventType(): Int {
        return 11
    }

    override fun loadPage(
        pageNo: Int,
        callback: (ListPageBean<TaskItemX>) -> Unit,
        onError: (Throwable?) -> Unit
    ) {
        // 如果是无限制显示，传null 进行全部团队的查询
        val teamId: Long? = if (hasNoDeadline) null else mainCard.id
        viewModel.loadTaskItemsByAssignee(
            pageNo,
            teamId,
            {
                // A null totalPages counts as one page, so page 0 ends paging; with totalPages 4,
                // pageNo 3 sets hasMore false.
                val lastPage = (it.totalPages ?: 1) - 1
                if (pageNo >= lastPage) {
                    hasMore = false
                }
                callback.invoke(it)
            },
            { onError.invoke(it) }
        )
    }
}
