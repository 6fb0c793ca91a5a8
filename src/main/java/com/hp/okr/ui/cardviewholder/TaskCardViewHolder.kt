/*
 * Task card built on MainCardHolder: it pages task items from the view model, filtering by team
 * unless there is none, and turns auto-loading off once the last page arrives. It fixes the title
 * to the task label and uses its own icon and title background.
 */
package com.hp.okr.ui.cardviewholder

import android.content.Context
import android.view.View
import com.hp.core.util.ListPageBean
import com.hp.core.util.getDrawableRes
import com.hp.okr.R
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.ui.adapter.MainItemAdapter
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.task.model.entity.TaskItemX

class TaskCardViewHolder constructor(
    mainCardBean: MainCardBean, view: View, viewModel: HomeViewModel,
    onLoadDataListener: MainItemAdapter.OnLoadDataListener
) : MainCardHolder(mainCardBean, view, viewModel, onLoadDataListener, 103) {
    override fun requestPage(
        page: Int,
        callback: (ListPageBean<TaskItemX>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        viewModel.loadTaskItems(
            page,
            if (isNoTeam()) null else getCardBean().teamId,
            { ts ->
                val total = ts.totalPages ?: 1
                // With totalPages 3, page 2 or later disables auto-load; a null total counts as 1,
                // so page 0 already does. Auto-load is switched off before the callback receives
                // the page.
                if (page >= total - 1) {
                    setAutoLoadEnabled(false)
                }
                callback(ts)
            },
            onError
        )
    }

    override fun bind(context: Context, title: String?, type: Int) {
        super.bind(context, getStringRes(R.string.oid_label_task), type)
    }

    override fun getIconRes(): Int {
        return R.mipmap.ic_task_cloud_arrow_right
    }

    override fun initViews(context: Context) {
        super.initViews(context)
        setTitleBackground(context.getDrawableRes(R.drawable.ic_task_cloud))
    }

    override fun hasNoOperate(bean: TaskItemX): Boolean {
        return true
    }

    override fun getTaskType(): Int {
        return 5
    }


}
