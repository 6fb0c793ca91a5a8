/*
 * Builds and shows a simple confirm dialog. Callers chain the setters on an instance from
 * create(); the setters only store text and callbacks in fields, and initView later copies those
 * fields into the inflated views. The setters must therefore run before the fragment's view is
 * created to take effect. A tap outside or a back press cancels the dialog, and onStart widens the
 * window to most of the screen width.
 */
package com.hp.common.ui

import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.R
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.hide
import com.hp.core.util.onClick

/**
 * A no-argument callback run when a dialog button is tapped.
 */
typealias Listener = () -> Unit

class CommonDialog : BaseDialogFragment(R.layout.dialog_common) {


    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var sureText: CharSequence? = null
    private var cancelText: CharSequence? = null
    private var doSure: Listener? = null
    private var doCancel: Listener? = null

    companion object Factory {
        fun create(): CommonDialog {
            return CommonDialog()
        }
    }

    fun setTitle(title: CharSequence?): CommonDialog {
        this.title = title
        return this
    }

    fun setMessage(message: CharSequence): CommonDialog {
        this.message = message
        return this
    }

    /**
     * With the default empty callback, the cancel button still shows and a tap on it only
     * dismisses the dialog.
     */
    fun setCancelButton(text: CharSequence, doCancel: Listener = { }): CommonDialog {
        this.cancelText = text
        this.doCancel = doCancel

        return this
    }

    fun setSureButton(text: CharSequence, doSure: Listener): CommonDialog {
        this.sureText = text
        this.doSure = doSure
        return this
    }

    override fun initView(view: View?) {
        dialog?.apply {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
            window?.apply { setBackgroundDrawable(ColorDrawable(0)) }
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        view?.apply {
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                this.text = title
                // A null or empty title hides the title view instead of leaving a blank row.
                if (title.isNullOrEmpty()) hide(this)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvContent)
                .apply { this.text = message }
            requireView().findViewById<AppCompatButton>(R.id.tvSure).apply {
                this.text = sureText
                // The callback runs before dismiss(); a null doSure just dismisses.
                this.onClick {
                    doSure?.invoke()
                    dismiss()
                }
            }
            requireView().findViewById<AppCompatButton>(R.id.tvCancel).apply {
                // Without setCancelButton, cancelText stays null and only the sure button is
                // visible.
                if (cancelText.isNullOrEmpty()) hide(this)
                this.text = cancelText

                this.onClick {
                    doCancel?.invoke()
                    dismiss()
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val dm = DisplayMetrics()
            val windowManager = activity!!.windowManager
            windowManager.defaultDisplay.getMetrics(dm)
            // Width is 80% of the display width (1080 px gives 864 px) and height wraps the
            // content; the dialog window exists by onStart, so the layout is applied here.
            window?.apply { setLayout((dm.widthPixels * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT) }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
