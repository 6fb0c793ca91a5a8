package com.hp.core.cameralibrary.util

import android.content.Context

/**
 * Screen size in pixels, from the display metrics of the given context.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
