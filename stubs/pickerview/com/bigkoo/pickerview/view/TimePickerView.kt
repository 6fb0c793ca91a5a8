// Stand-in for Android-PickerView's view.TimePickerView (com.contrarywind:Android-PickerView, not served here):
// one wheel per shown field (year, month, day, hour, minute, second) kept inside the range.
package com.bigkoo.pickerview.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(
    context: Context,
    private val listener: OnTimeSelectListener
) : BasePickerView(context) {
    internal var date: Calendar? = null
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var labels = arrayOfNulls<String>(6)
    internal var cyclic = false

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val wheels = arrayOfNulls<NumberPicker>(6)
    private val current = Calendar.getInstance()

    private fun clamp(c: Calendar) {
        startDate?.let { if (c.before(it)) c.timeInMillis = it.timeInMillis }
        endDate?.let { if (c.after(it)) c.timeInMillis = it.timeInMillis }
    }

    private fun range(i: Int): IntRange = when (i) {
        0 -> (startDate?.get(Calendar.YEAR) ?: 1900)..(endDate?.get(Calendar.YEAR) ?: 2100)
        1 -> 0..11
        2 -> 1..current.getActualMaximum(Calendar.DAY_OF_MONTH)
        3 -> 0..23
        else -> 0..59
    }

    override fun addWheels(row: LinearLayout) {
        current.timeInMillis = (date ?: Calendar.getInstance()).timeInMillis
        clamp(current)
        for (i in 0 until 6) {
            if (!type.getOrElse(i) { false }) continue
            val w = NumberPicker(context)
            styleWheel(w)
            val label = labels[i] ?: ""
            w.setFormatter { v -> (if (i == 1) v + 1 else v).toString().padStart(if (i == 0) 4 else 2, '0') + label }
            w.setOnValueChangedListener { _, _, value -> onWheel(i, value) }
            wheels[i] = w
            row.addView(w)
        }
        refreshWheels()
    }

    private fun onWheel(i: Int, value: Int) {
        if (i == 0 || i == 1) {
            // keep the day inside the new month (31 Jan -> Feb gives its last day)
            val day = current.get(Calendar.DAY_OF_MONTH)
            current.set(Calendar.DAY_OF_MONTH, 1)
            current.set(fields[i], value)
            current.set(Calendar.DAY_OF_MONTH, minOf(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else {
            current.set(fields[i], value)
        }
        clamp(current)
        refreshWheels()
    }

    private fun refreshWheels() {
        for (i in 0 until 6) {
            val w = wheels[i] ?: continue
            val r = range(i)
            w.minValue = r.first
            w.maxValue = r.last
            w.wrapSelectorWheel = cyclic
            w.value = current.get(fields[i])
        }
    }

    override fun returnData() {
        if (wheels.all { it == null }) {
            current.timeInMillis = (date ?: Calendar.getInstance()).timeInMillis
            clamp(current)
        }
        // The listener always gets null as its View, where the library's TimePickerView passes the
        // view that was given to show(View).
        listener.onTimeSelect(current.time, null)
    }
}
