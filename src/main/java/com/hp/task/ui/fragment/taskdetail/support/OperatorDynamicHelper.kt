/*
 * Controls the quick buttons in the task dynamic footer. createView stores the callback and keeps
 * the inflated footer; refreshButtons does nothing until that has happened. Each refresh first
 * hides all five button frames, then shows and wires review, approval or meeting for each enabled
 * button whose code matches, so buttons missing from the list stay hidden.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.task.R
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskOperationBtn

/**
 * 处理任务动态底部的快捷按钮区域。
 */
class OperatorDynamicHelper : BaseOperatorHelper() {
    private var rootView: View? = null
    private var listener: DetailActionListener? = null

    companion object {
        val INSTANCE: OperatorDynamicHelper by lazy { OperatorDynamicHelper() }
    }

    override fun createView(
        context: Context,
        taskDetail: TaskDetail,
        callback: BottomBarCallback?
    ): View {
        // A callback of another type leaves the listener null, so button clicks do nothing.
        listener = callback as? DetailActionListener
        val view = inflateView(context, R.layout.task_dynamic_footer)
        rootView = view
        return view
    }

    fun refreshButtons(taskDetail: TaskDetail, buttons: List<TaskOperationBtn>?) {
        rootView?.let { bindButtons(it, taskDetail, buttons) }
    }

    private fun bindButtons(
        view: View,
        taskDetail: TaskDetail,
        buttons: List<TaskOperationBtn>?
    ) {
        bindButtonGroup(view)
        // Buttons with use false are skipped; codes other than 8, 12 and 13 show nothing, and a
        // null list leaves every frame hidden.
        buttons?.filter { it.use }?.forEach { button ->
            when (button.code) {
                8 -> bindReviewButton(view)
                12 -> bindApprovalButton(view, taskDetail)
                13 -> bindMeetingButton(view, taskDetail)
            }
        }
    }

    private fun bindReviewButton(view: View) {
        val reviewButton = view.findViewById<FrameLayout>(R.id.reviewBtn)
        show(reviewButton)
        view.findViewById<FrameLayout>(R.id.reviewBtn).onClick {
            listener?.openTaskReview()
        }
    }

    /**
     * Clicks report the taskDetail captured at this refresh.
     */
    private fun bindApprovalButton(view: View, taskDetail: TaskDetail) {
        view.findViewById<FrameLayout>(R.id.approvalBtn).show()
        view.findViewById<FrameLayout>(R.id.approvalBtn).onClick {
            listener?.onDetailChanged(taskDetail)
        }
    }

    private fun bindMeetingButton(view: View, taskDetail: TaskDetail) {
        view.findViewById<FrameLayout>(R.id.meetingBtn).show()
        view.findViewById<FrameLayout>(R.id.meetingBtn).onClick {
            listener?.bindDetail(taskDetail)
        }
    }

    /**
     * Runs first on every refresh so buttons shown for an earlier list do not stay visible.
     */
    private fun bindButtonGroup(view: View) {
        hide(
            view.findViewById<FrameLayout>(R.id.reviewBtn),
            view.findViewById<FrameLayout>(R.id.approvalBtn),
            view.findViewById<FrameLayout>(R.id.meetingBtn),
            view.findViewById<FrameLayout>(R.id.urgentBtn),
            view.findViewById<FrameLayout>(R.id.reportBtn)
        )
    }
}
