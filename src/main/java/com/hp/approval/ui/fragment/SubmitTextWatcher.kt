/*
 * Copies the dialog's input text into a shared reference on every change and enables the confirm
 * button only while that text is non-empty.
 */
package com.hp.approval.ui.fragment

import android.text.Editable
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.hp.approval.R
import com.hp.common.ui.NoticeDialog
import kotlin.jvm.internal.Ref

internal class SubmitTextWatcher(
    private val view: View,
    private val submitText: Ref.ObjectRef<String>,
    private val dialog: NoticeDialog
) : Function1<Editable?, Unit> {
    override fun invoke(s: Editable?) {
        // The text is read from the etInput field, not from the Editable passed in.
        val etInput: TextInputEditText = view.findViewById(R.id.etInput)
        // A null text is stored as an empty string, so confirm stays disabled.
        submitText.element = etInput.text?.toString() ?: ""
        if (submitText.element.isEmpty()) {
            dialog.disableConfirm()
        } else {
            dialog.enableConfirm()
        }
    }
}
