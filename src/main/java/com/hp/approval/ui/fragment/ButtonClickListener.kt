package com.hp.approval.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalTrailCommentData
import com.hp.approval.ui.activity.RestartApprovalActivity
import com.hp.core.util.hide
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * Single click handler for all action buttons. The clicked view is matched against the cached
 * views, and a view matching none is ignored.
 */
internal class ButtonClickListener(private val fragment: ApprovalDetailFragment) : (View) -> Unit {

    override fun invoke(it: View) {
        when (it) {
            fragment.findCachedViewById(R.id.tvUrgent) -> fragment.showUrgeDialogBridge()
            fragment.findCachedViewById(R.id.tvRecall) -> fragment.showConfirmDialogBridge("提醒", "确定撤回该审批？", ShowDetailDialogAction())
            fragment.findCachedViewById(R.id.tvRefuse) -> fragment.submitOpinionBridge("拒绝审批", it)
            fragment.findCachedViewById(R.id.tvStartAgain) -> {
                val detail = fragment.presenter.approvalDetail.value
                detail?.let {
                    // Restart is offered only in states 3 and 4. Any other state, or a detail that
                    // is not loaded yet, ignores the click.
                    if (it.state in arrayOf(3, 4)) {
                        // Request code 2001 identifies the restart result when it comes back to
                        // the fragment.
                        fragment.startActivityForResult<RestartApprovalActivity>(
                            2001,
                            "PARAMS_ID" to it.id,
                            "PARAMS_BEAN" to fragment.approvalBean,
                            "PARAMS_ANY" to it.formContents as ArrayList<ApprovalDetail.DetailPhoneFormModel>
                        )
                    }
                }
            }
            fragment.findCachedViewById(R.id.tvAgree) -> {
                // Agree and coordination both stop here unless the required fields pass
                // validation.
                if (fragment.validateRequiredBridge()) {
                    fragment.submitOpinionBridge("同意审批", it)
                }
            }
            fragment.findCachedViewById(R.id.tvCoordination) -> {
                if (fragment.validateRequiredBridge()) {
                    fragment.showSubmitInputBridge(CoordinationInputCallback(it))
                }
            }
            fragment.findCachedViewById(R.id.tvSetRead) -> fragment.presenter.recallApproval(fragment.approvalItem.id, SetReadAction())
            // Both note views open the same remark input.
            fragment.findCachedViewById(R.id.tvNote), fragment.findCachedViewById(R.id.tvNoteAdd) -> {
                val data = ApprovalTrailCommentData(
                    fragment.getString(R.string.approval_note),
                    fragment.getString(R.string.approval_please_input_remark_info),
                    teamId = fragment.approvalItem.teamId,
                    approveId = fragment.approvalItem.id
                )
                fragment.startOpinionBridge(18, data)
            }
            fragment.findCachedViewById(R.id.tvResponsible), fragment.findCachedViewById(R.id.tvResponsibleAdd) -> fragment.onModifyResponsibleBridge(it as AppCompatTextView)
            fragment.findCachedViewById(R.id.tvCancelApproval) -> fragment.showConfirmDialogBridge("提醒", "取消发起将删除审批，确定取消发起？", CancelApprovalAction())
        }
    }

    private inner class ShowDetailDialogAction : () -> Unit {

        override fun invoke() {
            fragment.showPromptCancelBridge()
        }
    }

    private inner class CoordinationInputCallback(private val view: View) : (String) -> Unit {

        override fun invoke(inputText: String) {
            fragment.operateApproval(false, 3, inputText, view)
        }
    }

    private inner class SetReadAction : () -> Unit {

        override fun invoke() {
            // Only the local item and button change here. This runs as the follow-up passed to
            // fetchRelatedTask.
            fragment.approvalItem.noticeRead = 1
            (fragment.findCachedViewById(R.id.tvSetRead) as AppCompatTextView).hide()
        }
    }

    private inner class CancelApprovalAction : () -> Unit {

        override fun invoke() {
            val presenter = fragment.presenter
            // The id is null when the detail has not been loaded, and is passed on as it is.
            presenter.deleteApproval(presenter.approvalDetail.value?.id, CancelApprovalCallback())
        }

        inner class CancelApprovalCallback : (Any?) -> Unit {

            /**
             * The result is not inspected, so any call is reported as a successful cancel.
             */
            override fun invoke(result: Any?) {
                fragment.showMessage(fragment.resources.getString(R.string.approval_cancel_success))
                fragment.notifyOperateSuccess()
            }
        }
    }
}
