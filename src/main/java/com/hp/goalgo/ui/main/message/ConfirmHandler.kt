/*
 * Answers a yes/no confirmation for a pending team item. A yes sends the new state through the
 * view model, and ConfirmAction finishes the job.
 */
package com.hp.goalgo.ui.main.message

import com.hp.core.util2.ToastUtils
import com.hp.goalgo.model.entity.PendingBean2

class ConfirmHandler(
    val binder: PendingItemBinder,
    val bean: PendingBean2,
    val agree: Boolean,
    val removeItem: (PendingBean2) -> Unit,
) : (Boolean) -> Unit {

    override fun invoke(confirm: Boolean) {
        if (confirm) {
            // Agree sends status 0 and refuse sends 1.
            val status = if (agree) 0 else 1
            binder.viewModel.updateTeamState(bean.mobileData?.noticeTypeId, status, ConfirmAction(this))
        } else {
            // A no removes the item at once and makes no server call.
            removeItem(bean)
            binder.fragment.activity?.let { ToastUtils.showToast(it, 2131756117) }
        }
    }
}
