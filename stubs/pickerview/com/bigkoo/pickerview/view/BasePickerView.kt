// Stand-in for Android-PickerView's view.BasePickerView (com.contrarywind:Android-PickerView, not served here):
// a bottom dialog holding the caller's custom layout (or a cancel/title/confirm bar) above a row of wheels.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener

abstract class BasePickerView(protected val context: Context) {
    private var dialog: Dialog? = null
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    internal var titleText: String? = null
    internal var contentTextSize = 18
    internal var textColorCenter: Int? = null

    /** Adds the wheels for this picker to the row. */
    protected abstract fun addWheels(row: LinearLayout)

    /** Hands the wheels' current values to the select listener. */
    abstract fun returnData()

    protected fun styleWheel(wheel: NumberPicker) {
        wheel.setTextSize(contentTextSize * context.resources.displayMetrics.scaledDensity)
        textColorCenter?.let { wheel.setTextColor(it) }
        wheel.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    private fun createContent(dialog: Dialog): LinearLayout {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        if (layoutRes != 0) {
            val custom = LayoutInflater.from(context).inflate(layoutRes, content, false)
            content.addView(custom)
            customListener?.customLayout(custom)
        } else {
            val bar = LinearLayout(context)
            bar.gravity = Gravity.CENTER_VERTICAL
            val cancel = Button(context, null, android.R.attr.borderlessButtonStyle)
            cancel.setText(android.R.string.cancel)
            cancel.setOnClickListener { dismiss() }
            val title = TextView(context)
            title.text = titleText
            title.gravity = Gravity.CENTER
            val submit = Button(context, null, android.R.attr.borderlessButtonStyle)
            submit.setText(android.R.string.ok)
            submit.setOnClickListener {
                returnData()
                dismiss()
            }
            bar.addView(cancel)
            bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            bar.addView(submit)
            content.addView(bar)
        }
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER
        addWheels(row)
        content.addView(row)
        return content
    }

    /**
     * The picker always opens as a bottom Dialog here, while the library attaches it to the
     * activity's decor view unless it is set up as a dialog.
     */
    fun show() {
        val d = dialog ?: Dialog(context).also { d ->
            d.setContentView(createContent(d))
            d.window?.let {
                it.setGravity(Gravity.BOTTOM)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            dialog = d
        }
        d.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
