/*
 * Handles the candidate next approvers returned after an approval action. The optional callback
 * runs first, whatever the outcome. A refusal or an empty candidate list only reports success, one
 * candidate is transferred directly, and several open a picker popup whose cancel also reports
 * success.
 */
package com.hp.approval.ui.fragment

import android.view.View
import com.hp.approval.model.entity.DefineUsers
import com.hp.approval.widget.DesignatedPopWindow

internal class UserSelectHandler(
    private val fragment: ApprovalDetailFragment,
    private val callback: (() -> Unit)?,
    private val view: View
) : Function2<List<DefineUsers>?, String, Unit> {
    override fun invoke(it: List<DefineUsers>?, action: String) {
        callback?.invoke()
        if (action != "Refuse") {
            // No candidate finishes at once, a single one is submitted directly, several open the picker
            when (it?.firstOrNull()?.userModels?.size ?: 0) {
                0 -> fragment.notifyOperateSuccess()
                // The task id comes from the fragment's approval item, while the task key and user
                // come from the first entry's first user.
                1 -> fragment.presenter.transferApproval(
                    fragment.approvalItem.id,
                    it?.get(0)?.taskKey,
                    it?.get(0)?.userModels?.get(0)?.id,
                    it?.get(0)?.userModels?.get(0)?.username
                ) { fragment.notifyOperateSuccess() }
                else -> {
                    // The popup is kept on the fragment so its callback can still reach the
                    // fragment after this call returns.
                    fragment.approverDialog = DesignatedPopWindow(
                        fragment.hostActivity,
                        fragment.approvalItem.id,
                        it,
                        false
                    )
                    fragment.approverDialog?.setCallback(object : DesignatedPopWindow.PopCallback {
                        override fun onCancel() {
                            fragment.notifyOperateSuccess()
                        }

                        override fun onConfirm(taskId: Long?, taskKey: String?, userId: Long?, accountId: String?) {
                            // A zero user id skips the transfer and only reports success; a null
                            // id is not equal to 0 and still goes to the transfer.
                            if (userId == 0L) {
                                fragment.notifyOperateSuccess()
                            } else {
                                fragment.presenter.transferApproval(
                                    taskId,
                                    taskKey,
                                    userId,
                                    accountId
                                ) { fragment.notifyOperateSuccess() }
                            }
                        }
                    })
                    fragment.approverDialog?.show(view)
                }
            }
        } else {
            fragment.notifyOperateSuccess()
        }
    }
}
