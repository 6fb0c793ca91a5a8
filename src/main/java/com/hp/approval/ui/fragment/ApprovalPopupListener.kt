/*
 * Handles the approver popup: cancel closes the dialog; confirm transfers the approval or closes
 * the dialog, then always posts pending removal for the loaded detail's id, or 0 without one.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.widget.DesignatedPopWindow.PopCallback

/**
 * 弹窗的取消与确认回调
 */
internal class ApprovalPopupListener(internal val fragment: ApprovalDetailFragment) :
    PopCallback {
    override fun onCancel() {
        fragment.approverDialog?.dismiss()
    }

    override fun onConfirm(
        id: Long?,
        name: String?,
        userId: Long?,
        userName: String?
    ) {
        // A userId of 0 skips the transfer; a null userId still transfers.
        if (userId != 0L) {
            fragment.presenter
                .transferApproval(id, name, userId, userName, PopupRefreshAction(this))
        } else fragment.approverDialog?.dismiss()
        fragment.postRemovePending(
            (fragment.presenter.approvalDetail.value as ApprovalDetail?)?.id ?: 0L
        )
    }
}
