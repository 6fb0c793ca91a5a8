/*
 * Converts dp to pixels by screen density, rounding positive results to nearest.
 */
package com.hp.common.widget

import android.view.View

fun View.dp2px(dp: Float): Int {
    val scale = resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}
