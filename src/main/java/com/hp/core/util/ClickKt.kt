package com.hp.core.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * 防重复点击的默认间隔（毫秒）
 */
const val CLICK_INTERVAL = 500L

/**
 * 设置点击事件
 * @param interval 大于 0 时，距上次执行不到 interval 毫秒的点击被忽略
 * @param tip 点击被忽略时 toast 的提示，null 或空不提示
 */
fun <T : View> T.onClick(interval: Long = 0L, tip: CharSequence? = null, action: (T) -> Unit) {
    // The time lives with this listener, so setting a new listener starts a fresh window.
    var lastClickTime: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (interval > 0 && last != null && now - last < interval) {
            context.toast(tip)
            return@setOnClickListener
        }
        lastClickTime = now
        action(this)
    }
}

/**
 * 给多个 View 设置同一个点击事件，null 跳过；每个 View 各自计算间隔
 */
fun <T : View> onClick(view: T?, vararg views: T?, interval: Long = 0L, action: (T) -> Unit) {
    view?.onClick(interval, action = action)
    views.forEach { it?.onClick(interval, action = action) }
}

private val fastClickTimes = WeakHashMap<View, Long>()

/**
 * 距这个 View 上次未被判为快速点击的时间不到 interval 毫秒时返回 true。
 * 只有返回 false 的调用才记下时间；与 onClick 的间隔互不影响
 */
fun View.isFastClick(interval: Long = CLICK_INTERVAL): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = fastClickTimes[this]
    if (last != null && now - last < interval) {
        return true
    }
    fastClickTimes[this] = now
    return false
}
