/*
 * Extension helpers that set visibility on one view or several nullable views, set a TextView's
 * compound drawables, and pad a view's top by the status bar height.
 */
package com.hp.core.util

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * 显示 View（VISIBLE）
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * 隐藏 View（GONE，不占位置；要保留位置用 invisible）
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * 隐藏 View 但保留它的位置（INVISIBLE）
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 显示多个 View，null 跳过
 */
fun show(view: View?, vararg views: View?) {
    view?.show()
    views.forEach { it?.show() }
}

/**
 * 隐藏多个 View（GONE），null 跳过
 */
fun hide(view: View?, vararg views: View?) {
    view?.hide()
    views.forEach { it?.hide() }
}

/**
 * 多个 View 设为 INVISIBLE，null 跳过
 */
fun invisible(view: View?, vararg views: View?) {
    view?.invisible()
    views.forEach { it?.invisible() }
}

/**
 * 设置 TextView 四周的图标，0 表示该位置不放图标；不传参数即清除全部图标
 */
fun TextView.setDrawable(
    @DrawableRes left: Int = 0,
    @DrawableRes top: Int = 0,
    @DrawableRes right: Int = 0,
    @DrawableRes bottom: Int = 0
) {
    // Drawables keep their intrinsic size, so no bounds need to be set.
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

/**
 * 顶部留出状态栏的高度（沉浸式状态栏下内容不被遮挡）。每次调用都会再加一次
 */
fun View.fitStatusBar() {
    // The height comes from the platform's status_bar_height dimension. If that is not found, the
    // padding stays as it was.
    val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom)
}
