/*
 * Shows a text input dialog that is configured through chained setters, each storing a field and
 * returning this. initView copies those fields into the views, wires the buttons, and applies the
 * optional selection and keyboard. onStart then sizes the window to 80% of the screen width. The
 * views are filled only in initView, so setters must run before the view is created.
 */
package com.hp.goalgo.ui.input

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R

import kotlinx.android.synthetic.main.dialog_input_layout.view.*

class InputDialogFragment : BaseDialogFragment(R.layout.dialog_input_layout) {


    // When false, confirming blank or whitespace-only text shows a toast and keeps the dialog
    // open.
    private var allowEmpty = false
    private var content: String? = ""
    private var hint: String? = ""
    private var title = ""
    // Null installs no filter. A value becomes an InputFilter.LengthFilter that replaces any
    // filters the layout had.
    private var maxLength: Int? = null
    // A null or empty cancelText or confirmText leaves the button's layout text in place.
    private var cancelText: String? = ""
    private var confirmText: String? = ""

    private var selectAll = false
    fun setAllowEmpty(allowEmpty: Boolean): InputDialogFragment {
        this.allowEmpty = allowEmpty
        return this
    }

    // onCancel runs only from the cancel button, before dismiss. It does not run when the dialog
    // closes through an outside tap or back press.
    fun setCancel(cancelText: String?, onCancel: () -> Unit): InputDialogFragment {
        this.cancelText = cancelText
        this.onCancel = onCancel
        return this
    }

    fun setConfirm(confirmText: String?, onConfirm: () -> Unit): InputDialogFragment {
        this.confirmText = confirmText
        this.onConfirm = onConfirm
        return this
    }

    private var showKeyboard = false
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    companion object Factory {
        fun create(): InputDialogFragment = InputDialogFragment()
    }

    // The field is made focusable and focused first, because showSoftInput expects its target view
    // to have focus. toggleSoftInput is called before it.
    private fun showKeyboard(text: EditText) {
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        val imm = text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        imm.showSoftInput(text, 0)
    }
    fun setShowKeyboard(showKeyboard: Boolean): InputDialogFragment {
        this.showKeyboard = showKeyboard
        return this
    }

    fun setTitle(title: String): InputDialogFragment {
        this.title = title
        return this
    }

    fun setContent(content: String?): InputDialogFragment {
        this.content = content
        return this
    }
    fun setHint(hint: String?): InputDialogFragment {
        this.hint = hint
        return this
    }

    fun setMaxLength(maxLength: Int): InputDialogFragment {
        this.maxLength = maxLength
        return this
    }

    // Receives the trimmed text. It is called before the onConfirm lambda, so both can be set
    // together.
    interface OnConfirmClickListener {
        fun onConfirm(content: String)
    }

    private var confirmListener: OnConfirmClickListener? = null

    fun setConfirmClickListener(onConfirmClickListener: OnConfirmClickListener): InputDialogFragment {
        confirmListener = onConfirmClickListener
        return this
    }

    fun setSelectAll(selectAll:Boolean):InputDialogFragment{
        this.selectAll = selectAll
        return this
    }

    override fun initView(view: View?) {
        dialog?.apply {
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        view ?: return

        view.tvTitle.text = title
        view.edtName.hint = hint
        view.edtName.setText(content)
        maxLength?.apply {
            view.edtName.filters = arrayOf(InputFilter.LengthFilter(this))
        }
        if (!cancelText.isNullOrEmpty()) {
            view.tvCancel.text = cancelText
            }
        if (!confirmText.isNullOrEmpty()) {
            view.tvConfirm.text = confirmText
        }
        view.tvCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        view.tvConfirm.setOnClickListener {
            // Example: '  ' trims to '' and is rejected while allowEmpty is false; ' ab ' passes
            // and is delivered as 'ab'.
            if (!allowEmpty && view.edtName.text.toString().trim().isEmpty()) {
                // The toast is skipped if the fragment has no activity, but the return still keeps
                // the dialog open.
                activity?.apply {
                ToastUtils.showToast(this,"输入文本不可为空")
                }
                return@setOnClickListener
            }
            confirmListener?.onConfirm(view.edtName.text.toString().trim())
            onConfirm?.invoke()
            dismiss()
        }
        // Runs after setText above, so the selection covers the initial content.
        if (selectAll){
            view.edtName.selectAll()
        }
        if (showKeyboard) {
            view.edtName.run {
                showKeyboard(this)
            }
        }
        view.ivClear.setOnClickListener {
            view.edtName.setText("")
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after the dialog window exists. On a 1080-pixel-wide display the width
        // becomes 864 pixels, and the height wraps the content.
        dialog?.apply {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            window?.setLayout((dm.widthPixels * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
