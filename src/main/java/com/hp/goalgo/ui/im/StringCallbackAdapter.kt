/*
 * Lets a (String?) -> Unit function act as the input dialog's confirm listener.
 */
package com.hp.goalgo.ui.im

import com.hp.goalgo.ui.input.InputDialogFragment

internal class StringCallbackAdapter(
    private val callback: (String?) -> Unit
) : InputDialogFragment.OnConfirmClickListener {
    override fun onConfirm(text: String) {
        callback(text)
    }
}
