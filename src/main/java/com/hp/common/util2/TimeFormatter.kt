/*
 * Turns millisecond spans into compact text made of unit amounts, with fewer units for spans over
 * a day.
 */
package com.hp.common.util2

import java.text.DateFormat

object TimeFormatter {

    // Splits a millisecond span into at most unitCount leading units (days down to milliseconds)
    private fun formatWithUnits(value: Long, unitCount: Int): String? {
        // A zero or negative value, or a unitCount of zero, gives null rather than empty text.
        if (value > 0 && unitCount > 0) {
            var remaining = value
            val sb = StringBuilder()
            val units = arrayOf("天", "小时", "分钟", "秒", "毫秒")
            val values = intArrayOf(86400000, 3600000, 60000, 1000, 1)
            var count = 0
            for (i in 0 until 5) {
                // Units with a zero amount are skipped and not counted, so the kept units need not
                // be adjacent: 86400001 ms with two units gives one day then one millisecond.
                if (count < unitCount && remaining >= values[i]) {
                    count++
                    val amount = remaining / values[i]
                    remaining -= values[i] * amount
                    sb.append(amount)
                    sb.append(units[i])
                }
            }
            return sb.toString()
        }
        return null
    }

    fun formatDuration(value: Long): String? {
        // Exactly one day (86400000) still takes the three-unit branch.
        return if (value > 86400000) {
            formatWithUnits(value, 2)
        } else {
            formatWithUnits(value, 3)
        }
    }

    fun formatTimeSince(dateString: String?, dateFormat: DateFormat): String? {
        if (dateString == null || dateString.isEmpty()) {
            return null
        }

        val timestamp = DateFormatter.parseDate(dateString, dateFormat)
        return if (timestamp != null) {
            formatDuration(timestamp.time - System.currentTimeMillis())
        } else null
    }
}
