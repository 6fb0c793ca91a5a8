/*
 * Helpers that configure a Toolbar: a centered title in a separate text view, an inflated menu
 * with icons forced visible, and a navigation button picked by mode. Title size, title color and
 * navigation icon come from AppConfig lookups, and each is applied only when its lookup is
 * non-null.
 */
package com.hp.core.util

import android.content.Context
import android.view.Menu
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey

/**
 * Toolbar 设置工具
 */

/**
 * 设置居中Title
 */
fun Toolbar.setCenterTitle(context: Context, tvAppTitle: AppCompatTextView?, resId: Int) {

    // resId 0 clears the text. Size and color are then applied if configured, and the toolbar's
    // own title is emptied so only this view shows one.
    tvAppTitle?.text = if (resId != 0) context.getString(resId) else ""

    //Toolbar 的标题大小（字体大小，sp）
    val titleSize = AppConfig.getConfigValue(ConfigKey.TOOLBAR_CENTER_LABEL_SIZE) as Float?
    titleSize?.let { size ->
        tvAppTitle?.textSize = size
    }

    //Toolbar 的标题颜色（@值）
    val titleColor = AppConfig.getConfigValue(ConfigKey.TOOLBAR_CENTER_LABEL_COLOR) as Int?
    titleColor?.let { color ->
        tvAppTitle?.setTextColor(ContextCompat.getColor(context, color))
    }

    //清除Toolbar默认的标题
    this.title = ""
}


/**
 * 设置Menu生效
 */
private fun Menu?.showOptionalIcons(show: Boolean) {
    if (this == null) return
    try {
        // getDeclaredMethod searches only the menu's exact runtime class. Any failure is printed
        // and ignored, leaving icons hidden.
        val method = this::class.java.getDeclaredMethod("setOptionalIconsVisible", java.lang.Boolean.TYPE)
        method.isAccessible = true
        method.invoke(this, show)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 设置菜单
 */
fun Toolbar.setMenu(resId: Int, listener: Toolbar.OnMenuItemClickListener) {
    // Clearing first stops repeated calls from stacking items; resId 0 leaves an empty menu but
    // still sets the listener.
    this.menu?.clear()
    if (resId != 0) this.inflateMenu(resId)
    this.menu.showOptionalIcons(true)
    this.setOnMenuItemClickListener(listener)
}


/**
 * 设置标题模式
 */
fun Toolbar.setToolbarMode(mode: Int, doBack: () -> Unit, doDrawer: () -> Unit) {

    /**返回按钮默认资源类型*/
    val navigationArrowReturn =
            AppConfig.getConfigValue(ConfigKey.TOOLBAR_NAVIGATION_ICON) as Int?

    /*
     * mode Toolbar 标题模式（1-返回按钮，2-无导航按钮，3-抽屉按钮）
     */
    when (mode) {
        // Modes 1 and 3 differ only in the callback. With no configured icon they change nothing,
        // and modes outside 1–3 also leave the toolbar untouched.
        1 -> navigationArrowReturn?.let {
            this.setNavigationIcon(it)
            this.setNavigationOnClickListener {
                doBack()
            }
        }
        2 -> {
            // Mode 2 removes both the icon and its click listener.
            this.navigationIcon = null
            this.setNavigationOnClickListener(null)
        }
        3 -> navigationArrowReturn?.let {
            this.setNavigationIcon(it)
            this.setNavigationOnClickListener {
                doDrawer()
            }
        }
    }
}
