/*
 * Shows a dialog with a window animation that closes when its content is clicked, when the user
 * taps outside it, or when back is pressed. create() is the factory.
 */
package com.hp.goalgo.ui.input

import android.os.Bundle
import android.view.View

import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.clickWithTrigger
import com.hp.goalgo.R

class CloseDialogFragment : BaseDialogFragment(R.layout.dialog_close_layout) {

    companion object Factory {
        fun create(): CloseDialogFragment = CloseDialogFragment()
    }


    override fun initView(view: View?) {
        dialog.apply {
            window?.setWindowAnimations(R.style.dialogWindowAnim)
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        // The listener sits on the whole inflated layout, so a click anywhere in the dialog's
        // content dismisses it.
        view?.clickWithTrigger { dismiss() }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dialog theme style resource
        setStyle(STYLE_NORMAL, 2131820554)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
