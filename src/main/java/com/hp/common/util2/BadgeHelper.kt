package com.hp.common.util2

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.hp.common.ui.DeviceBrand
import com.hp.core.util2.Logger

/**
 * Shows the unread count on the app's launcher icon. Only launchers that offer a badge call
 * (Huawei / Honor) are served; on others the count is not shown.
 */
object BadgeHelper {

    fun setBadgeCount(context: Context, count: Int) {
        if (!DeviceBrand.isHuawei()) return
        try {
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
            val extra = Bundle()
            extra.putString("package", context.packageName)
            extra.putString("class", launcher.className)
            extra.putInt("badgenumber", maxOf(count, 0))
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra
            )
        } catch (e: Exception) {
            Logger.e("badge: ${e.message}")
        }
    }

    fun updateBadge(context: Context, count: Int) {
        setBadgeCount(context, count)
    }
}
