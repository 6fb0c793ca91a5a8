/*
 * Loads task pages of type 1 for a main card on top of TaskCardViewHolder, passing it 116. It
 * reports event type 15 and the task icon. loadPage scopes the query to the card's id unless
 * hasNoDeadline() is true. Successful pages update hasMore before reaching the caller, while
 * failures go straight to onError and leave hasMore unchanged.
 */
package com.hp.goalgo.ui.cardviewholder

import android.view.View
import com.hp.core.util.ListPageBean
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.model.entity.TaskItemX

class TaskCardViewHolder2(
    mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener,
    pageIndex: Int?
) : TaskCardViewHolder(mainCardBean, view, viewModel, onLoadDataListener, 116, pageIndex) {

    override fun getEventType(): Int = 15

    override fun getIconResId(): Int = R.drawable.ic_create_task

    override fun loadPage(
        pageNo: Int,
        callback: (ListPageBean<TaskItemX>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val targetId = if (hasNoDeadline()) null else mainCard.id
        viewModel.loadTasks(
            parentId = targetId,
            pageNo = pageNo,
            type = 1,
            callBack = { page ->
                // Stop paging once the last page index has been reached
                val lastPage = (page.totalPages ?: 1) - 1
                if (pageNo >= lastPage)
                    hasMore = false
                callback.invoke(page)
            },
            onError = onError
        )
    }

}
