// Stand-in for Android-PickerView's builder.TimePickerBuilder (com.contrarywind:Android-PickerView, not served here).
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val view = TimePickerView(context, listener)

    fun setLayoutRes(res: Int, listener: CustomListener): TimePickerBuilder = apply {
        view.layoutRes = res
        view.customListener = listener
    }

    fun setContentTextSize(textSizeContent: Int): TimePickerBuilder = apply { view.contentTextSize = textSizeContent }

    fun setDate(date: Calendar?): TimePickerBuilder = apply { view.date = date }

    fun setRangDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder = apply {
        view.startDate = startDate
        view.endDate = endDate
    }

    /** The picker is shown as a dialog here, whatever the decor view. */
    fun setDecorView(decorView: ViewGroup?): TimePickerBuilder = this

    /** Which of year, month, day, hour, minute, second are shown. */
    fun setType(type: BooleanArray): TimePickerBuilder = apply { view.type = type }

    fun setLabel(year: String?, month: String?, day: String?, hours: String?, mins: String?, seconds: String?): TimePickerBuilder =
        apply { view.labels = arrayOf(year, month, day, hours, mins, seconds) }

    /** The platform wheels keep their own row spacing here. */
    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float): TimePickerBuilder = this

    fun isCyclic(cyclic: Boolean): TimePickerBuilder = apply { view.cyclic = cyclic }

    fun build(): TimePickerView = view
}
