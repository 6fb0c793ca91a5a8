/*
 * Converts dp values to whole pixels using the display's density scale.
 */
package com.hp.okr.widget.keyboard.util

import android.content.Context

object DensityUtils {

    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density
        return (dp * scale + 0.5f).toInt()
    }


}
