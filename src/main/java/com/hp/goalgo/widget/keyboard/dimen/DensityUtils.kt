/*
 * Converts dp lengths to pixels using the screen's density.
 */
package com.hp.goalgo.widget.keyboard.dimen

import android.content.Context

object DensityUtils {
    /**
     * 根据手机分辨率把dp转化为px
     */
    fun dpToPx(context: Context, dissPixel: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds positive values: 3dp at density 1.5 is 4.5 plus 0.5, giving 5.
        return (dissPixel * scale + 0.5f).toInt()
    }
}
