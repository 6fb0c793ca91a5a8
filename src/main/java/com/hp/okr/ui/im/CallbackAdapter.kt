/*
 * Adapts a lambda to the input dialog's confirm listener, forwarding each confirmed value
 * unchanged.
 */
package com.hp.okr.ui.im

import com.hp.okr.ui.dialog.InputDialogFragment

class CallbackAdapter(private val callback: (String?) -> Unit) : InputDialogFragment.OnConfirmListener {
    override fun onConfirm(value: String) {
        callback(value)
    }
}
