/*
 * Shows a dialog with a title, one text field, a clear icon and cancel and confirm buttons,
 * configured through chained setters. The setters only store fields; initView reads them when it
 * binds the view, so they must be called before that point. onStart then sizes the window to 80%
 * of the display width. Confirm can reject blank input with a toast; otherwise it passes the
 * trimmed text to the listener, runs the confirm action and dismisses. All settings live only in
 * instance fields, not in fragment arguments.
 */
package com.hp.okr.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util2.ToastUtils
import com.hp.okr.R

class InputDialogFragment : BaseDialogFragment(R.layout.layout_input) {

    companion object {
        fun newInstance(): InputDialogFragment {
            return InputDialogFragment()
        }
    }

    /**
     * While this is null, no length filter is installed and any filters from the layout stay in
     * place.
     */
    private var maxLength: Int? = null
    private var checkNotEmpty = false
    private var autoFocus = false
    private var selectAllOnShow = false

    private var hint: String? = ""
    private var title = ""
    /**
     * A null or empty button text leaves the label defined in the layout.
     */
    private var cancelText: String? = ""
    private var confirmText: String? = ""
    private var content: String? = ""

    /**
     * The confirm action runs after the listener; the cancel action runs only from the cancel
     * button. Back presses and taps outside the dialog dismiss it without calling either one.
     */
    private var confirmAction :(()->Unit)? = null
    private var cancelAction :(()->Unit)? = null

    private var confirmListener :OnConfirmListener? = null

    override fun initView(view: View?) {
        dialog?.run {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        view?.run {
            findViewById<AppCompatTextView>(R.id.tvTitle).text = title
            findViewById<AppCompatEditText>(R.id.edtName).hint = hint
            findViewById<AppCompatEditText>(R.id.edtName).setText(content)
            maxLength?.let {
                // This replaces any filters declared in the layout with a single length limit.
                findViewById<AppCompatEditText>(R.id.edtName).filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(it)
                )
            }
            if (!cancelText.isNullOrEmpty()) findViewById<AppCompatTextView>(R.id.tvCancel).text = cancelText
            if (!confirmText.isNullOrEmpty()) findViewById<AppCompatTextView>(R.id.tvConfirm).text = confirmText
            findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener {
                cancelAction?.invoke()
                dismiss()
            }
            findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
                // The blank check uses trimmed text. With checkNotEmpty set, "   " shows a toast
                // and the dialog stays open; without it, the listener receives "".
                if (checkNotEmpty && findViewById<AppCompatEditText>(R.id.edtName).text.toString().trim().isEmpty()) {
                    activity?.let { ToastUtils.show(it, R.string.error_empty_input) }
                    return@setOnClickListener
                }
                // The order is listener, then action, then dismiss. For example, "  Q3 goals "
                // reaches the listener as "Q3 goals".
                confirmListener?.onConfirm(findViewById<AppCompatEditText>(R.id.edtName).text.toString().trim())
                confirmAction?.invoke()
                dismiss()
            }
            // This runs after setText so the selection covers the preset content.
            if (selectAllOnShow) findViewById<AppCompatEditText>(R.id.edtName).selectAll()
            if (autoFocus) findViewById<AppCompatEditText>(R.id.edtName).showKeyboard()
            // Clearing empties the field but does not touch the hint or the length filter.
            findViewById<AppCompatImageView>(R.id.ivClear).setOnClickListener {
                findViewById<AppCompatEditText>(R.id.edtName).setText("")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            // This runs after super.onStart so the size applies to the window that is already
            // showing. A 1080 px wide display gives an 864 px dialog, with height wrapping the
            // content. activity!! throws if the fragment is detached.
            window?.setLayout((dm.widthPixels * 0.8).toInt(), FrameLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun interface OnConfirmListener {
        fun onConfirm(text: String)
    }

    /**
     * Every setter returns this through apply, so calls can chain from newInstance().
     */
    fun setTitle(title: String) = apply { this.title = title }

    fun setContent(content: String?) = apply { this.content = content }

    fun setHint(hint: String?) = apply { this.hint = hint }

    fun setMaxLength(maxLength: Int) = apply { this.maxLength = maxLength }

    fun setCancelButton(cancelText: String?, onCancel: () -> Unit) = apply {
        this.cancelText = cancelText
        this.cancelAction = onCancel
    }

    fun setConfirmButton(confirmText: String?, onConfirm: () -> Unit) = apply {
        this.confirmText = confirmText
        this.confirmAction = onConfirm
    }

    fun setConfirmListener(onConfirmClickListener: OnConfirmListener) = apply {
        this.confirmListener = onConfirmClickListener
    }

    fun setCheckNotEmpty(checkNotEmpty: Boolean) = apply {
        this.checkNotEmpty = checkNotEmpty
    }

    fun setSelectAllOnShow(selectAllOnShow: Boolean) = apply {
        this.selectAllOnShow = selectAllOnShow
    }

    fun setAutoFocus(autoFocus: Boolean) = apply {
        this.autoFocus = autoFocus
    }

    /**
     * The field is made focusable and focused first, because the input method attaches to the
     * focused view. The toggle is then followed by an explicit showSoftInput request for this
     * field.
     */
    private fun EditText.showKeyboard() {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        imm.showSoftInput(this, 0)
    }
}
