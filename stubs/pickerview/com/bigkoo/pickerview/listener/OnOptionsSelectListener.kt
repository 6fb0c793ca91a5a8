// Stand-in for Android-PickerView's listener.OnOptionsSelectListener (com.contrarywind:Android-PickerView, not served here).
package com.bigkoo.pickerview.listener

import android.view.View

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
