/*
 * Shows a fixed-layout dialog in a transparent style with custom window animations. It closes on a
 * back press, on a tap outside, or through the onClick helper attached to its content view.
 */
package com.hp.okr.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.onClick
import com.hp.okr.R

class SimpleDialogFragment : BaseDialogFragment(R.layout.layout_simple_dialog) {

    companion object {
        fun newInstance(): SimpleDialogFragment {
            return SimpleDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, or the theme is not applied.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.Transparent_Dialog)

    }

    override fun initView(contentView: View?) {

        // dialog!! throws if the fragment is not being shown as a dialog.
        dialog!!.run {
            window?.setWindowAnimations(R.style.mystyle)
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }

        contentView?.run {
            onClick { dismiss() }

        }
    }



}
