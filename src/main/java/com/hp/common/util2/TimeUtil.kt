/*
 * Formats epoch milliseconds as yyyy/MM/dd in the default time zone, building a new
 * SimpleDateFormat on every call so no instance is shared.
 */
package com.hp.common.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /** 以 yyyy/MM/dd 格式化给定的毫秒时间 */
    fun formatNow(millis: Long): String =
        SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(millis))
}
