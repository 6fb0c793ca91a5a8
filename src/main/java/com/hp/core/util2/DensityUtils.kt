package com.hp.core.util2

import android.content.res.Resources
import android.util.TypedValue

/**
 * 屏幕密度换算工具类
 */
object DensityUtils {

    /**
     * Value of dp to value of px.
     *
     * @param dpValue The value of dp.
     * @return value of px
     */
    fun dpToPx(dpValue: Float): Float {
        // Uses the metrics from Resources.getSystem(), not the application or activity metrics
        // that adaptDensity overwrites.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().displayMetrics)
    }

    /**
     * Value of sp to value of px.
     *
     * @param spValue The value of sp.
     * @return value of px
     */
    fun spToPx(spValue: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().displayMetrics)
    }

}
