/*
 * Receives the presenter's current approval task, then reports success and removes its pending
 * entry, using id 0 if no detail is loaded.
 */
package com.hp.approval.ui.fragment

internal class ShowDetailDialogAction(private val fragment: ApprovalDetailFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.presenter.receiveApprovalTask(fragment.presenter.approvalDetail.value) {
            fragment.notifyOperateSuccess()
            fragment.postRemovePending(fragment.presenter.approvalDetail.value?.id ?: 0L)
        }
    }
}
