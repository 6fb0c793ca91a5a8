// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary:barlibrary, not served here): a fluent builder that
// colours the status and navigation bars of the window through the platform Window API. The layout is
// never drawn under the status bar here, so titleBar/fitsSystemWindows have nothing to pad.
package com.gyf.barlibrary

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

class ImmersionBar private constructor(private val windowOf: () -> Window?) {
    private var statusBarColorRes: Int? = null
    private var statusBarColor: Int? = null
    private var statusBarAlpha = 0f
    private var darkFont: Boolean? = null
    private var navigationBarColor: Int? = null  // @ColorRes
    private var keyboardMode: Int? = null

    fun statusBarColor(@ColorRes statusBarColor: Int): ImmersionBar = apply {
        statusBarColorRes = statusBarColor
        this.statusBarColor = null
    }

    fun statusBarColor(@ColorRes statusBarColor: Int, alpha: Float): ImmersionBar =
        statusBarColor(statusBarColor).statusBarAlpha(alpha)

    fun statusBarColorInt(@ColorInt statusBarColor: Int): ImmersionBar = apply {
        this.statusBarColor = statusBarColor
        statusBarColorRes = null
    }

    /** Share of black laid over the status bar colour (keeps light icons readable where dark ones are unsupported). */
    fun statusBarAlpha(alpha: Float): ImmersionBar = apply { statusBarAlpha = alpha }

    fun statusBarDarkFont(isDarkFont: Boolean): ImmersionBar = apply { darkFont = isDarkFont }

    fun navigationBarColor(@ColorRes navigationBarColor: Int): ImmersionBar =
        apply { this.navigationBarColor = navigationBarColor }

    fun keyboardEnable(enable: Boolean): ImmersionBar =
        keyboardEnable(enable, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    fun keyboardEnable(enable: Boolean, keyboardMode: Int): ImmersionBar =
        apply { this.keyboardMode = if (enable) keyboardMode else null }

    fun titleBar(view: View?): ImmersionBar = this

    fun fitsSystemWindows(fits: Boolean): ImmersionBar = this

    fun init() {
        val window = windowOf() ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        (statusBarColor ?: statusBarColorRes?.let { ContextCompat.getColor(window.context, it) })?.let {
            window.statusBarColor = ColorUtils.blendARGB(it, 0xFF000000.toInt(), statusBarAlpha)
        }
        navigationBarColor?.let { window.navigationBarColor = ContextCompat.getColor(window.context, it) }
        darkFont?.let { dark ->
            if (isSupportStatusBarDarkFont()) {
                val decor = window.decorView
                val flags = decor.systemUiVisibility
                decor.systemUiVisibility = if (dark) {
                    flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        }
        keyboardMode?.let { window.setSoftInputMode(it) }
    }

    /** Nothing is held beyond the builder itself. */
    fun destroy() {
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): ImmersionBar = ImmersionBar { activity.window }

        @JvmStatic
        fun with(fragment: Fragment): ImmersionBar = ImmersionBar { fragment.activity?.window }

        @JvmStatic
        fun with(dialogFragment: DialogFragment): ImmersionBar = ImmersionBar { dialogFragment.dialog?.window }

        /** Dark status bar icons exist from Android 6.0 on. */
        @JvmStatic
        fun isSupportStatusBarDarkFont(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
