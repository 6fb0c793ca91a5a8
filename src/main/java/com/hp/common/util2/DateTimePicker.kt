/*
 * Shows a date-time wheel dialog and hands the picked Date to a callback. Setters store the start
 * date, range, visible columns and cyclic flag in fields of this shared object, and each show call
 * reads them when it builds the picker. Because these fields are never reset, a setting stays in
 * force for every later call until it is changed again. Both show methods build the picker with a
 * custom layout whose submit and clear buttons close the dialog themselves.
 */
package com.hp.common.util2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.hp.common.R
import java.util.Calendar
import java.util.Date
import com.hp.core.util.hide
import com.hp.core.util.onClick

object DateTimePicker {

    private var startDate: Calendar? = null
    private var endDate: Calendar? = null

    /**
     * One flag per column, in the order of the labels passed to setLabel(): year, month, day,
     * hour, minute, second. Seconds are hidden by default.
     */
    private var type: BooleanArray = booleanArrayOf(true, true, true, true, true, false)

    /**
     * This is read once, when the object is first used, so by default later dialogs open at that
     * moment and not at the time they are shown.
     */
    private var selectedDate: Calendar = Calendar.getInstance()

    private var cyclic: Boolean = true

    /**
     * Each setter returns the object itself, so calls can be chained before show or showWithClear.
     */
    fun setCyclic(isCyclic: Boolean): DateTimePicker {
        cyclic = isCyclic
        return this
    }

    fun setDate(date: Calendar): DateTimePicker {
        // Only the reference is stored, so changing the Calendar afterwards also changes the date
        // that later dialogs open at.
        selectedDate = date
        return this
    }

    fun setRange(start: Calendar?, end: Calendar?): DateTimePicker {
        startDate = start
        endDate = end
        return  this
    }

    fun setType(type: BooleanArray): DateTimePicker {
        this.type = type
        return this
    }

    fun showWithClear(
        context: Context,
        decorView: ViewGroup?,
        onSelectDate: (Date) -> Unit,
        onClear: () -> Unit
    ) {
        // The variable is declared before build so the button handlers can capture it; buttons are
        // only clicked after the assignment below, so by then it holds the built picker.
        var pvTime: TimePickerView? = null
        pvTime = TimePickerBuilder(context) { date, v ->
            onSelectDate(date)
        }.also {
            it.setLayoutRes(
                R.layout.custom_pickview_time
            ) { v ->
                fun doSubmit() {
                    // The current wheel value goes to the select listener given to
                    // TimePickerBuilder, which passes it on to onSelectDate; after that the dialog
                    // is closed.
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
                fun doClear() {
                    // The clear callback runs before the dialog closes, and onSelectDate is never
                    // called on this path.
                    onClear()
                    pvTime?.dismiss()
                }
                v.findViewById<View>(R.id.btnSubmit).onClick {
                    doSubmit()
                }
                v.findViewById<View>(R.id.btnClear).onClick {
                    doClear()
                }
            }.setContentTextSize(18).setDate(
                // 设置初始时间
                selectedDate
            ).setRangDate(  // 设置时间范围
                startDate,
                endDate
            ).setDecorView(
                decorView
            ).setType(
                type ).setLabel(
                context.getString(R.string.year),   // 显示年选项
                context.getString(R.string.month),  // 显示月选项
                context.getString(R.string.day),    // 显示日选项
                context.getString(R.string.hour),   // 显示时选项
                context.getString(R.string.minute),  // 显示分选项
                context.getString(R.string.second)    // 显示秒选项
            ).setLineSpacingMultiplier(
                1.6f).isCyclic(
                // 设置是否循环滚动
                cyclic)
        }.build()
        pvTime.show()
    }

    /**
     * Unlike showWithClear, this picker sets no decor view, and onClear may be null.
     */
    fun show(
        context: Context,
        onSelectDate: (Date) -> Unit,
        onClear: (() -> Unit)?
    ) {
        var pvTime: TimePickerView? = null
        pvTime = TimePickerBuilder(context) { date, v ->
            onSelectDate(date)
        }.also {
            it.setLayoutRes(
                R.layout.custom_pickview_time
            ) { v ->
                fun doSubmit() {
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
                fun doClear() {
                    onClear?.invoke()
                    pvTime?.dismiss()
                }
                v.findViewById<View>(R.id.btnSubmit).onClick {
                    doSubmit()
                }
                v.findViewById<View>(R.id.btnClear).also {
                    it.onClick {
                        doClear()
                    }
                    // With no onClear, the clear button is hidden, so submit is the only way to
                    // close the dialog through its own buttons.
                    if (onClear == null) hide(it)
                }
            }.setContentTextSize(18).setDate(
                // 设置初始时间
                selectedDate
            ).setRangDate(  // 设置时间范围
                startDate,
                endDate
            ).setType(  // 设置显示类型
                type
            ).setLabel(
                context.getString(R.string.year),   // 显示年选项
                context.getString(R.string.month),  // 显示月选项
                context.getString(R.string.day),    // 显示日选项
                context.getString(R.string.hour),   // 显示时选项
                context.getString(R.string.minute),  // 显示分选项
                context.getString(R.string.second)    // 显示秒选项
            ).setLineSpacingMultiplier(
                1.6f).isCyclic(
               // 设置是否循环滚动
                cyclic)
        }.build()
        pvTime.show()
    }

}
