/*
 * Builds the task detail bottom bar as a grid RecyclerView whose items come from a
 * TaskDetailBottomConfig, with one lazily created shared instance. createView must run first: it
 * stores the callback and the inflated root, and refreshBottomBar and updateButtons do nothing
 * without that root. updateButtons copies button flags into the config and redraws; clicks call
 * the listener and may redraw.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.task.R
import com.hp.task.model.entity.DetailBottomItem
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskOperationBtn
import com.hp.task.ui.adapter.DetailBottomAdapter
import com.hp.task.viewmodel.TaskDetailBottomConfig

/**
 * 负责任务详情底部操作栏的构建与刷新。
 */
class OperatorDetailHelper : BaseOperatorHelper() {
    /**
     * Kept for the helper's lifetime, so its state, including isExpanded, carries over between
     * views built by the same instance.
     */
    private val bottomBar by lazy { TaskDetailBottomConfig() }
    private val bottomBarAdapter by lazy { DetailBottomAdapter() }
    /**
     * Replaced on each createView, so refreshes reach only the most recently created view.
     */
    private var rootView: View? = null
    private var listener: RemarkActionListener? = null

    companion object {
        val INSTANCE: OperatorDetailHelper by lazy { OperatorDetailHelper() }
    }

    override fun createView(
        context: Context,
        taskDetail: TaskDetail,
        callback: BottomBarCallback?
    ): View {
        // A callback of another type leaves this null; clicks then notify no one but still redraw
        // the bar.
        listener = callback as? RemarkActionListener
        val view = inflateView(context, R.layout.task_detail_operator_buttons)
        setupBottomBar(view)
        rootView = view
        return view
    }

    fun refreshBottomBar() {
        if (bottomBar.isExpanded) {
            return
        }
        rootView?.let { updateBottomBar(it, 1) }
    }

    fun updateButtons(detail: TaskDetail, buttons: List<TaskOperationBtn>?) {
        // Archived tasks and an empty or null list leave both the config and the bar unchanged.
        if (buttons.isNullOrEmpty() || detail.isArchived) {
            return
        }
        applyButtonStates(detail, buttons)
        rootView?.let { updateBottomBar(it, -2) }
    }

    private fun setupBottomBar(view: View) {
        view.findViewById<RecyclerView>(R.id.recyclerBottomBar).apply {
            // Starting span only; updateBottomBar installs a new layout manager sized to its data.
            layoutManager = GridLayoutManager(view.context, 6)
            adapter = bottomBarAdapter
        }
        bottomBarAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as? DetailBottomItem ?: return@setOnItemClickListener
            // 类型 5 展开按钮列表，其余类型执行操作后在未展开时重置底栏；类型即按钮文字（DetailBottomItem）：
            // 2 编辑，3 子任务，4 协办，6 转办，9 冻结/解冻，10 归档，11 删除，12 提醒
            val shouldCollapse = when (item.itemType) {
                2 -> {
                    listener?.onNotify()
                    true
                }
                3 -> {
                    listener?.onShare()
                    true
                }
                4 -> {
                    listener?.onSubmit()
                    true
                }
                5 -> {
                    updateBottomBar(view, -1)
                    false
                }
                6 -> {
                    listener?.onHide()
                    true
                }
                9 -> {
                    listener?.onInfo()
                    true
                }
                10 -> {
                    listener?.onDelete()
                    true
                }
                11 -> {
                    listener?.onCancel()
                    true
                }
                12 -> {
                    listener?.onEditRelation()
                    true
                }
                else -> true
            }
            // Type 5 returns false so its -1 redraw is not overwritten by this limit-1 redraw,
            // which is also skipped while the config is expanded.
            if (shouldCollapse && !bottomBar.isExpanded) {
                updateBottomBar(view, 1)
            }
        }
    }

    private fun updateBottomBar(view: View, maxItems: Int) {
        val data = bottomBar.getVisibleItems(maxItems)
        // Span is the item count capped at six: 4 items give 4 columns, 9 give 6; with no items it
        // returns early and the adapter keeps its old data.
        val span = minOf(6, data.size).takeIf { it != 0 } ?: return
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerBottomBar)
        recyclerView.layoutManager = GridLayoutManager(view.context, span)
        bottomBarAdapter.replaceItems(data)
    }

    private fun applyButtonStates(
        detail: TaskDetail,
        buttons: List<TaskOperationBtn>
    ) {
        // Operable only when the task is not archived, not frozen and not in approval.
        val visibleToOthers = !(detail.isArchived || detail.isFrozen || detail.inApproval)
        bottomBar.setOperable(visibleToOthers)
        // Starts true, so without a code-2 button approval is enabled unless the task is
        // completed; with several code-2 buttons the last one decides.
        var approveState = true
        buttons.forEach { button ->
            when (button.code) {
                2 -> {
                    bottomBar.setApproveVisible(button.isVisible)
                    approveState = button.isVisible
                }
                19 -> bottomBar.setCancelVisible(button.isVisible)
                5 -> bottomBar.setNotifyVisible(button.isVisible)
                6 -> bottomBar.setHideVisible(button.isVisible)
                9 -> bottomBar.setInfoVisible(button.isVisible)
                10 -> bottomBar.setDeleteVisible(button.isVisible, detail.isFrozen)
            }
        }
        bottomBar.setApproveEnabled(approveState && !detail.isCompleted)
    }
}
