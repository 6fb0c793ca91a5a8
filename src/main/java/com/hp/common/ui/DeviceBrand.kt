/*
 * Reports which maker built the running device by matching Build.MANUFACTURER, and in one check
 * Build.BRAND, against fixed names. Xiaomi and Sony need a whole, case-insensitive match, while
 * the other checks accept any manufacturer that contains the name once it is lowercased in the
 * default locale.
 */
package com.hp.common.ui

import android.os.Build
import java.util.Locale

object DeviceBrand {
    fun isXiaomi(): Boolean {
        return "xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    fun isSony(): Boolean {
        return "sony".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    fun isVivo(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("vivo")
    }

    fun isHuawei(): Boolean {
        // Matches a manufacturer containing huawei, or a brand that is exactly Huawei or HONOR;
        // the two brand comparisons are case-sensitive.
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("huawei") || Build.BRAND == "Huawei"
                || Build.BRAND == "HONOR"
    }

    fun isHtc(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("htc")
    }

    fun isNova(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("nova")
    }

    fun isSamsung(): Boolean {
        // Also returns true for a manufacturer containing lg, so LG devices count as Samsung here.
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("samsung") || Build.MANUFACTURER.lowercase(
            Locale.getDefault()
        ).contains("lg")
    }

    fun isOppo(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("oppo")
    }
}
