/*
 * Runs after a team-state update, showing a message picked by agree and then removing the bean.
 */
package com.hp.goalgo.ui.main.message

import com.hp.core.util2.ToastUtils

class ConfirmAction(
    private val handler: ConfirmHandler,
) : () -> Unit {

    override fun invoke() {
        val msg = if (handler.agree) 2131756110 else 2131756114
        // A null activity skips the message, but the item is still removed.
        handler.binder.fragment.activity?.let { ToastUtils.showToast(it, msg) }
        handler.removeItem(handler.bean)
    }
}
