/*
 * Task card that pages through tasks with viewModel.loadTaskList and clears hasMore once the last
 * page arrives. The request passes the card's id unless hasNoDeadline() is true. setupMenu sets
 * the dialog background on the title and subscribes to RemoveFollow bus events, each of which runs
 * onCardClick. Every task reports its operate ids as empty, and the card uses event type 5 and the
 * star icon.
 */
package com.hp.goalgo.ui.cardviewholder

import android.content.Context
import android.view.View

import com.hp.common.model.entity.RemoveFollow
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ListPageBean
import com.hp.core.util.getDrawableOrThrow
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.model.entity.TaskItemX

class FocusTaskViewHolder(
    mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener,
    getColumn: Int?
) : TaskCardViewHolder(
    mainCardBean,
    view, viewModel, onLoadDataListener, 103, getColumn
) {


    override fun loadPage(
        pageNo: Int,
        callback: (ListPageBean<TaskItemX>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        viewModel.loadTaskList(
            page = pageNo,
            id = if (hasNoDeadline()) null else mainCardBean.id,
            onSuccess = {
                val total = it.totalPages ?: 1
                val lastPageIndex = total - 1  // 页码通常从 0 开始
                if (pageNo >= lastPageIndex) {
                    hasMore = false
                }
                callback(it)
            },
            onError = onError
        )
    }

    override fun setupMenu(context: Context) {
        super.setupMenu(context)
        setCheckBackground(context.getDrawableOrThrow(R.drawable.ic_dialog_bg))
        // Registered under the tag "FocusTaskViewHolder"; each RemoveFollow event posted on the
        // bus re-runs onCardClick for this card.
        RxBus.eventBus.subscribe(
            "FocusTaskViewHolder",
            RemoveFollow::class.java
        ) {
            onCardClick()
        }
    }

    override fun isOperateIdsEmpty(bean: TaskItemX): Boolean {
        return true
    }


    override fun getEventType(): Int {
        return 5
    }

    override fun getIconResId(): Int {
        return R.mipmap.ic_task_star
    }
}
