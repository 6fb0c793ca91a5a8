// Stand-in for Android-PickerView's view.OptionsPickerView (com.contrarywind:Android-PickerView, not served here):
// one wheel over the options given to setPicker.
package com.bigkoo.pickerview.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T> internal constructor(
    context: Context,
    private val listener: OnOptionsSelectListener
) : BasePickerView(context) {
    internal var selectOption = 0
    internal var label: String? = null
    private var options: List<T> = emptyList()
    private var wheel: NumberPicker? = null

    fun setPicker(optionsItems: List<T>) {
        options = optionsItems
        wheel?.let { bind(it) }
    }

    private fun bind(wheel: NumberPicker) {
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = maxOf(options.size - 1, 0)
        if (options.isNotEmpty()) {
            wheel.displayedValues = options.map { it.toString() + (label ?: "") }.toTypedArray()
        }
        wheel.value = selectOption.coerceIn(0, wheel.maxValue)
    }

    override fun addWheels(row: LinearLayout) {
        val w = NumberPicker(context)
        styleWheel(w)
        w.wrapSelectorWheel = false
        bind(w)
        row.addView(w)
        wheel = w
    }

    override fun returnData() {
        if (options.isEmpty()) return
        val index = wheel?.value ?: selectOption.coerceIn(0, options.size - 1)
        // The second and third indices are always 0 and the view is null here, while the library
        // passes its other wheels' positions and the clicked view.
        listener.onOptionsSelect(index, 0, 0, null)
    }
}
