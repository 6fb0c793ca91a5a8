/*
 * Shows a full-screen popup for adding or editing one check item, with a name field, an end-time
 * label and a label that toggles between highlighted and plain. The constructor fills the views
 * from the given text, end time and type. Confirm passes the name, the time and "1" or "2" to
 * EditCallback, then dismisses. setCallBack must be called before the user taps, or the buttons
 * only dismiss. show(parent) dims the host activity, and the dismiss listener undoes that.
 */
package com.hp.task.ui.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import com.hp.common.widget.InputFilters
import com.hp.core.util2.ToastUtils
import com.hp.task.R
import com.hp.task.datetime.TaskUiHelper
import keyboard.KeyboardHeightProvider
import keyboard.OnSoftKeyBoardChangeListener
import com.hp.core.util.hide
import com.hp.core.util.show

/**
 * ctx must be an Activity, because the keyboard registration and setWindowAlpha both cast it and
 * would throw otherwise.
 */
class CheckEditPopup(ctx: Context, text: String?, endTime: String?, type: String?) : PopupWindow(ctx) {
    private var context: Context = ctx
    private var rootView: View? = null
    private var editText: TextInputEditText? = null
    private var cancelButton: AppCompatTextView? = null
    private var confirmButton: AppCompatTextView? = null
    private var tipText: AppCompatTextView? = null
    private var helpText: AppCompatTextView? = null
    private var editTimeText: AppCompatTextView? = null
    private var addressText: AppCompatTextView? = null
    /**
     * Sent as "1" on confirm when true, otherwise "2".
     */
    private var highlighted = false

    private var callBack: EditCallback? = null

    init {
        setup(context, text, endTime, type)
    }

    @SuppressLint("InflateParams")
    private fun setup(context: Context, text: String?, endTime: String?, type: String?) {
        val layoutInflater = LayoutInflater.from(context)
        rootView = layoutInflater.inflate(R.layout.task_check_edit, null)
        contentView = rootView
        editText = contentView.findViewById(R.id.tvEdit)
        cancelButton = contentView.findViewById(R.id.tvCancle)
        confirmButton = contentView.findViewById(R.id.tvConfirm)
        tipText = contentView.findViewById(R.id.tvShow)
        helpText = contentView.findViewById(R.id.tvHelpShow)
        editTimeText = contentView.findViewById(R.id.tvShowEditTime)
        addressText = contentView.findViewById(R.id.tvShowEditAddress)

        width = context.resources.displayMetrics.widthPixels
        height = context.resources.displayMetrics.heightPixels

        isTouchable = true
        isFocusable = true
        animationStyle = android.R.style.Animation_Dialog
        setBackgroundDrawable(BitmapDrawable())

        // show() dims the activity. The dismiss listener restores it on every close path,
        // both confirm and cancel.

        setOnDismissListener {
            setWindowAlpha(context, 1f)
        }

        // A null text is not equal to "", so it takes the edit branch with an empty field. Only an
        // exact empty string gives the add title.
        if (text != "") {
            editText?.text = Editable.Factory.getInstance().newEditable(text ?: "")
            tipText?.text = "编辑Check项"
        } else {
            editText?.text = Editable.Factory.getInstance().newEditable("")
            tipText?.text = "添加Check项"
        }

        // With no end time, the label shows the task_end_time string as a placeholder. Confirm
        // compares against that same string to tell whether a time was set.
        if (endTime.isNullOrEmpty()) {
            editTimeText?.text = context.resources.getString(R.string.task_end_time)
        } else {
            editTimeText?.text = endTime
        }

        // Only the exact string "1" starts highlighted. Null or any other value starts plain.
        if (type.equals("1")) {
            highlighted = true
            TaskUiHelper.getCheckColor(true, context)?.let {
                addressText?.setTextColor(it)
            }
            val icon = TaskUiHelper.getCheckIcon(highlighted, context)
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first, or the icon would not show.
            icon?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            addressText?.setCompoundDrawables(icon, null, null, null)
        } else {
            highlighted = false
            TaskUiHelper.getCheckColor(false, context)?.let {
                addressText?.setTextColor(it)
            }
            val icon = TaskUiHelper.getCheckIcon(highlighted, context)
            icon?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            addressText?.setCompoundDrawables(icon, null, null, null)
        }

        editText?.requestFocus()
        editText?.let {
            it.setSelection(it.text!!.length)
        }
        // New input is capped at 15 characters, and nameFilter also runs on each edit.
        editText?.filters = arrayOf(InputFilters.nameFilter(), InputFilter.LengthFilter(15))

        confirmButton?.setOnClickListener {
            if (editText?.text.toString() != "") {
                var time = ""
                // Placeholder text means no time was set, so an empty time string is sent.
                // Otherwise the label's exact text is passed on.
                if (editTimeText?.text.toString() != context.resources.getString(R.string.task_end_time)) {
                    time = editTimeText?.text.toString()
                }
                callBack?.onConfirm(
                    editText?.text.toString(),
                    time,
                    if (highlighted) "1" else "2"
                )
                dismiss()
            } else {
                ToastUtils.showToast(context, "Check名称不能为空")
            }
        }

        cancelButton?.setOnClickListener {
            callBack?.onCancel()
            dismiss()
        }

        // The picker's callback is empty, so confirm reads the time only from this label's text.
        editTimeText?.setOnClickListener {
            TaskUiHelper.hideKeyboardFromTextView(context, editTimeText)
            TaskUiHelper.showTimePicker(context, editTimeText, rootView, {})
        }

        addressText?.setOnClickListener {
            // Each tap flips the state and redraws colour and icon as setup did, so the confirmed
            // type follows the last tap.
            highlighted = !highlighted

            TaskUiHelper.getCheckColor(highlighted, context)?.let {
                addressText?.setTextColor(it)
            }

            val icon = TaskUiHelper.getCheckIcon(highlighted, context)
            icon?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            addressText?.setCompoundDrawables(icon, null, null, null)
        }

        KeyboardHeightProvider.register(context as Activity, object : OnSoftKeyBoardChangeListener{
            override fun onKeyboardHidden(keyboardHeight: Int) {
                helpText?.apply {
                    this.show()
                }
            }

            override fun onKeyboardShown(keyboardHeight: Int) {
                helpText?.apply {
                    this.hide()
                }
            }

        })
    }

    /**
     * A value of 0.2f dims the host window behind the popup and 1f restores it. Reassigning
     * attributes applies the change.
     */
    private fun setWindowAlpha(context: Context, alpha: Float) {
        val window = (context as Activity).window
        val attributes = window.attributes
        attributes.alpha = alpha
        context.getWindow().attributes = attributes
    }

    fun setCallBack(callBack: EditCallback) {
        this.callBack = callBack
    }

    /**
     * Skipped while already showing, so the dim is not applied twice. The popup goes at the top of
     * parent's window, 650 px down.
     */
    fun show(parent: View) {
        if (!isShowing) {
            setWindowAlpha(context, 0.2f)
            this.showAtLocation(parent, Gravity.TOP, 0, 650)
        }
    }

    /**
     * onCancel fires only from the cancel button, not from other ways the popup closes.
     */
    interface EditCallback {
        fun onConfirm(text: String, endTime: String, type: String)

        fun onCancel()
    }
}
