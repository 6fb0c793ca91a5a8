// Stand-in for Android-PickerView's listener.OnTimeSelectListener (com.contrarywind:Android-PickerView, not served here).
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
