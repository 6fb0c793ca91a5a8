/*
 * Maps the device manufacturer to a numeric vendor code by case-insensitive substring match
 * against a fixed table, returning 15 when nothing matches.
 */
package com.hp.common.util2

import android.os.Build

import java.util.Locale

/**
 * 厂商代码
 */
object VendorCodeResolver {

    fun getVendorCode(): Int {
        val map = mapOf(
            "HUAWEI" to 1,
            "Huawei" to 1,
            "HONOR" to 11,
            "huawei" to 1,
            "xiaomi" to 2,
            "vivo" to 3,
            "oppo" to 4,
            "sony" to 5,
            "samsung" to 6,
            "lg" to 7,
            "htc" to 8,
            "nova" to 9,
            "LeMobile" to 10
        )
        // Every entry is checked in insertion order, and a later match overwrites an earlier one.
        var vendor = 15
        map.forEach { (k, v) ->
            if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains(k, true)) {
                vendor = v
            }
        }
        return vendor
    }

}
