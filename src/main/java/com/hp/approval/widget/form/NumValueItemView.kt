/*
 * A numeric form field whose value feeds formulas. bind fills title, unit and input from the
 * layout item and, unless the item is not editable or formulaMode is 1, lets the user type a
 * signed decimal limited by DecimalInputFilter. Each edit updates the capital RMB text, emits the
 * value and passes (key, value) to every registered formula listener; countItemCalculate sends the
 * current value the same way without an edit. The value read back has its commas removed.
 */
package com.hp.approval.widget.form

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.addTextChangedListener
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.DecimalInputFilter
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.util.toRmbUpper

/**
 * 数值输入项：输入的数值参与公式计算（formulaMode 1 时只显示值，不可输入）
 */
class NumValueItemView(context: Context) : CalculateView(context) {

    /**
     * Formula listeners from setOnFormulaChangeListener; a listener added twice is called twice
     * until it is removed once per add.
     */
    private val callbacks = arrayListOf<(String, String) -> Unit>()

    init {
        inflate(R.layout.approval_widget_num_value, this, true)
    }

    private val etInput: AppCompatEditText
        get() = findViewById(R.id.etInput)

    /** 公式中使用的标识：复制项用 copyId，其他用 uuId */
    private val key: String
        get() = params?.takeIf { it.isCopy }?.copyId ?: uuid

    override fun bind(item: LayoutItem?) {
        item ?: return
        findViewById<AppCompatTextView>(R.id.tvTitle).apply {
            if (item.isShowName) {
                text = item.name
                setTextColor(titleColor)
                show()
            } else {
                hide()
            }
        }
        findViewById<AppCompatImageView>(R.id.ivMust).visibility = isMustViewVisibility
        findViewById<AppCompatTextView>(R.id.tvUnit).text = item.unit ?: ""
        // formulaMode 1 makes the field read-only even for an editable item: input and focus are
        // all turned off.
        val editable = item.isEditable && item.formulaMode != 1
        etInput.apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            filters = arrayOf<InputFilter>(DecimalInputFilter(item.decimals))
            setText(item.value ?: "")
            isEnabled = editable
            isFocusable = editable
            isFocusableInTouchMode = editable
            hint = getHintOrDefault(context.getString(R.string.input_please))
            // Registered after setText, so the preset value is announced only by countItemCalculate.
            addTextChangedListener { onValueChanged(it?.toString() ?: "") }
        }
        // Shows the capital text for the preset value, since the listener added above fires only
        // on later edits.
        showRmbUpper(item.value ?: "")
    }

    private fun onValueChanged(value: String) {
        showRmbUpper(value)
        emitValue(value)
        notifyFormulas(value)
    }

    private fun showRmbUpper(value: String) {
        val tvUpper = findViewById<AppCompatTextView>(R.id.tvRmbUpper)
        // Capital text appears only when isShowRmbUpper is set and the value parses as a number:
        // "12.5" passes, while "-" or "" give an empty text and hide the line.
        val upper = if (params?.isShowRmbUpper == true && value.toBigDecimalOrNull() != null) {
            try {
                value.toRmbUpper()
            } catch (e: Exception) {
                ""
            }
        } else ""
        tvUpper.text = upper
        if (upper.isEmpty()) tvUpper.hide() else tvUpper.show()
    }

    private fun notifyFormulas(value: String) {
        // Iterates a copy, so a listener may add or remove listeners while it is being called.
        callbacks.toList().forEach { it.invoke(key, value) }
    }

    /** 把当前值交给所属的公式计算一次 */
    fun countItemCalculate() {
        notifyFormulas(getValueContent())
    }

    override fun setOnFormulaChangeListener(listener: (String, String) -> Unit) {
        callbacks.add(listener)
    }

    override fun removeOnFormulaChangeListener(listener: (String, String) -> Unit) {
        callbacks.remove(listener)
    }

    override fun getElementValue(): String = etInput.text?.toString()?.replace(",", "") ?: ""

    override fun getValueContent(): String = getElementValue()
}
