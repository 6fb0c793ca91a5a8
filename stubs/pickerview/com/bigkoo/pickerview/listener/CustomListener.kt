// Stand-in for Android-PickerView's listener.CustomListener (com.contrarywind:Android-PickerView, not served here).
package com.bigkoo.pickerview.listener

import android.view.View

/** Receives the inflated custom layout (setLayoutRes) so its buttons can be wired. */
fun interface CustomListener {
    fun customLayout(v: View)
}
