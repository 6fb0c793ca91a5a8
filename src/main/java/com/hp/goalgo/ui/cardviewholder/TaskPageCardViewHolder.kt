/*
 * Pages task items through the view model for a task card, passing the card's id unless the card
 * has no deadline, and clears hasMore once the returned page count is reached.
 */
package com.hp.goalgo.ui.cardviewholder

import android.view.View
import com.hp.core.util.ListPageBean
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.model.entity.TaskItemX

private const val MODE_TASK_PAGE_ITEM = 108

/**
 * 任务分页卡
 */
class TaskPageCardViewHolder(
    mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener,
    pageIndex: Int?
) : TaskCardViewHolder(mainCardBean, view, viewModel, onLoadDataListener,
    MODE_TASK_PAGE_ITEM, pageIndex) {
    override fun loadPage(pageNo: Int, callback: (ListPageBean<TaskItemX>) -> Unit, onError: (Throwable) -> Unit) {
        var goalId: Long? = null
        // A card without a deadline passes a null goal id to loadTaskItems instead of its own id.
        if (!hasNoDeadline()) {
            goalId = mainCardBean.id
        }

        // A null totalPages counts as 1, so page 0 ends paging; with 3 pages, pageNo 2 does.
        viewModel.loadTaskItems(pageNo, goalId, block1 = {
            val totalPage = it.totalPages ?: 1
            // Stop paging once the last page has been loaded
            if (pageNo >= totalPage - 1) {
                hasMore = false
            }
            callback(it)
        }, block2 = onError)
    }

    override fun getIconResId(): Int = R.drawable.ic_tixingyijianfankui

    override fun getEventType(): Int = 13
}
