/*
 * Receives the outcome of the designated-user popup and completes the start through the handler's
 * activity. Cancel completes directly, and confirm transfers the approval first unless no user was
 * chosen.
 */
package com.hp.approval.ui.activity

import com.hp.approval.widget.DesignatedPopWindow

/**
 * 封装 ApprovalDataHandler 中创建的 PopCallback 转调逻辑。
 */
class ApprovalMenuListenerImpl(
    private val handler: ApprovalDataHandler
) : DesignatedPopWindow.PopCallback {

    override fun onCancel() {
        handler.activity.onStartSuccess()
    }

    override fun onConfirm(taskId: Long?, stepProcessCode: String?, userNumber: Long?, combinId: String?) {
        // Only an exact 0 skips the transfer, and a null userNumber is not equal to 0L, so it
        // still goes to transferApproval.
        if (userNumber != 0L) {
            handler.activity.presenter
                .transferApproval(taskId, stepProcessCode, userNumber, combinId) {
                    handler.activity.onStartSuccess()
                }
        } else {
            handler.activity.onStartSuccess()
        }
    }
}
