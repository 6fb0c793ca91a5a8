/*
 * Resubmits an approval form: a subclass of the start screen that overrides only the submit step.
 * The entity goes to startApproval, and the returned candidate approvers decide the path: save
 * directly, let the user pick an approver in a popup, or transfer to the single candidate. Every
 * path ends in startApprovalRequest, which saves the form items against the old id taken from the
 * intent and then closes the screen with RESULT_OK.
 */
package com.hp.approval.ui.activity

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.R
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.approval.widget.DesignatedPopWindow
import com.hp.core.util.toastFinish

class RestartApprovalActivity : StartApprovalActivity() {

    private var menuWidget: DesignatedPopWindow? = null

    /**
     * Called by the parent screen with the built entity. view serves as the popup anchor, while id
     * and text are not read here.
     */
    override fun submitEntity(
        approvalEntity: StartApprovalEntity,
        view: AppCompatTextView?,
        id: Long?,
        text: String?
    ) {
        viewModel.startApproval(approvalEntity) {
            // The old id comes from the PARAMS_ID extra. A missing extra or a value that is not a
            // Long both give null.
            val oldId = if (intent.hasExtra("PARAMS_ID")) {
                intent.getSerializableExtra("PARAMS_ID") as? Long
            } else {
                null
            }
            // An empty candidate list means no approver has to be designated, so the form is saved
            // straight away.
            if (it != null && it.defineUsers != null && it.defineUsers!!.isEmpty()) {
                this@RestartApprovalActivity.startApprovalRequest(
                    oldId, it.approvalId,
                    approvalEntity.formContentModels
                )
                return@startApproval
            }
            // No response or no candidate list: submit the form without designating an approver.
            if (it?.defineUsers?.get(0)?.userModels == null) {
                this@RestartApprovalActivity.startApprovalRequest(
                    oldId, it?.approvalId,
                    approvalEntity.formContentModels
                )
                return@startApproval
            }
            // Several candidate approvers: let the user pick one first
            if (it.defineUsers?.get(0)?.userModels?.size!! > 1) {
                // The popup receives the whole candidate list and the new approval id, with
                // isUpdate set to false.
                menuWidget = DesignatedPopWindow(
                    this, it?.approvalId, it?.defineUsers?.toMutableList(),
                    isUpdate = false
                )
                menuWidget?.setCallback(object : DesignatedPopWindow.PopCallback {
                    override fun onCancel() {
                        // Cancelling still saves the form, just without transferring the approval.
                        startApprovalRequest(oldId, it?.approvalId, approvalEntity.formContentModels)
                    }

                    override fun onConfirm(
                        approvalId: Long?,
                        taskKey: String?,
                        userId: Long?,
                        userName: String?
                    ) {
                        // A chosen userId of 0 is handled like cancel. Any other id, including
                        // null, first transfers the approval, and the form is saved only once the
                        // transfer callback runs.
                        if (userId != null && userId == 0L) {
                            startApprovalRequest(
                                oldId, it?.approvalId,
                                approvalEntity.formContentModels
                            )
                        } else {
                            viewModel.transferApproval(
                                approvalId,
                                taskKey,
                                userId,
                                userName
                            ) { _ ->
                                startApprovalRequest(
                                    oldId, it?.approvalId,
                                    approvalEntity.formContentModels
                                )
                            }
                        }
                    }
                })
                menuWidget?.show(view ?: return@startApproval)
            } else if (it!!.defineUsers!![0].userModels!!.size < 2) {
                // With exactly one candidate, the approval is transferred to that user of the
                // first task without asking, then saved.
                viewModel.transferApproval(
                    it.approvalId,
                    it.defineUsers!![0].taskKey,
                    it.defineUsers!![0].userModels!![0].id,
                    it.defineUsers!![0].userModels!![0].username
                ) { _ ->
                    startApprovalRequest(oldId, it.approvalId, approvalEntity.formContentModels)
                }
            }
        }
    }

    /**
     * Calls saveFormItems. In its callback it sets the started flag, returns RESULT_OK to the
     * caller, and shows a success toast while finishing.
     */
    fun startApprovalRequest(
        oldId: Long?, approvalId: Long?,
        formItems: MutableList<StartApprovalEntity.FormItem>?
    ) {
        viewModel.saveFormItems(oldId, approvalId, formItems) {
            started = true
            setResult(Activity.RESULT_OK)
            this@RestartApprovalActivity.toastFinish(R.string.approval_start_approval_success)
        }
    }
}
