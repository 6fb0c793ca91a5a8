/*
 * Formats and parses times as Chinese display text. parseTime turns yyyy/MM/dd HH:mm strings, with
 * or without seconds, into epoch milliseconds, which the deadline, overdue and delay helpers build
 * on. Durations in seconds are split into day, hour, minute and second parts by toDays through
 * toSeconds, each subtracting the larger units before it. formatRelative and formatEndTime compare
 * a timestamp's calendar fields with the current time's to pick wording such as today, yesterday
 * or a weekday. All of them use the default locale and time zone.
 */
package com.hp.common.util2

import android.content.Context

import com.hp.common.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间格式化工具
 */
object TimeFormatter2 {

    /**
     * Pads a value to two digits for formatClock's fields, e.g. 5 becomes 05.
     */
    private fun twoDigits(value: Long): String? {
        return if (value >= 10) "$value" else "0$value"
    }

    private fun toDays(time: Long): Long {
        return time / (24 * 3600)
    }

    private fun formatDays(time: Long): String {
        return toDays(time).toString() + "天"
    }

    private fun toHours(time: Long): Long {
        // Counts the hours left after whole days are removed, e.g. for 90061 s: 1 day, then
        // (90061-86400)/3600 = 1 hour.
        return (time - toDays(time) * 24 * 3600) / 3600
    }

    private fun formatHours(time: Long): String {
        return String.format("%02d", toHours(time)).toString() + "小时"
    }

    private fun toMinutes(time: Long): Long {
        // Continuing the same example, (90061-86400-3600)/60 = 1 minute, and toSeconds leaves 1
        // second.
        return (time - toDays(time) * 24 * 3600 - toHours(time) * 3600) / 60
    }

    private fun formatMinutes(time: Long): String {
        return String.format("%02d", toMinutes(time)).toString() + "分钟"
    }

    private fun toSeconds(time: Long): Long {
        return time - toDays(time) * 24 * 3600 - toHours(time) * 3600 - toMinutes(time) * 60
    }

    private fun formatSeconds(time: Long): String {
        return String.format("%02d", toSeconds(time)).toString() + "秒"
    }

    /**
     * hh is a 12-hour clock, so only the 上午/下午 prefix from AM_PM tells morning from afternoon,
     * e.g. 15:05 gives 下午 03:05.
     */
    private fun formatAmPm(timeMillis: Long): String? {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeMillis
        val amOrPm =
            if (cal.get(Calendar.AM_PM) == Calendar.AM) "上午 " else "下午 "
        val sdf = SimpleDateFormat("hh:mm", Locale.getDefault())
        return amOrPm + sdf.format(Date(timeMillis))
    }

    /**
     * 格式化一段时间
     *
     * @param time 时间
     * @return 时间文本
     */
    fun formatDuration(time: Long): String {
        // The input is in milliseconds and its sign is dropped. Whole days show only days and
        // hours, e.g. 90061000 ms gives 1天01小时. Anything under one second gives an empty string.
        val t = Math.abs(time / 1000)
        var res = ""
        res = if (t >= 24 * 3600) {
            formatDays(t) + formatHours(t)
        } else if (t >= 3600) {
            formatHours(t) + formatMinutes(t) + formatSeconds(t)
        } else if (t >= 60) {
            formatMinutes(t) + formatSeconds(t)
        } else if (t > 0) {
            formatSeconds(t)
        } else {
            ""
        }
        return res
    }

    /**
     * 字符串转时间戳
     * yyyy/MM/dd HH:mm
     */
    fun parseTime(time: String?): Long {
        // Null input, or text matching neither pattern, yields 0. formatEndTime turns that 0 into
        // an empty string.
        if (null == time) return 0
        var timeLong: Long = 0
        // The minute pattern is tried first; the pattern with seconds is tried only if that parse
        // throws.
        try {
            val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            val dt = sdf.parse(time)
            timeLong = dt!!.time
        } catch (e: Exception) {
            try {
                val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                val dt = sdf.parse(time)
                timeLong = dt!!.time
            } catch (e2: Exception) {
            }
        }
        return timeLong
    }

    /**
     * 格式化相对当前时间
     *
     * @param timeMillis 时间毫秒数
     * @return 格式化后的时间
     */
    fun formatRelative(timeMillis: Long, context: Context): CharSequence? {
        val sdfTime = SimpleDateFormat("HH:mm", Locale.getDefault())
        val sdfDate = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal2.timeInMillis = timeMillis
        val year2 = cal2[Calendar.YEAR]
        val week2 = cal2[Calendar.WEEK_OF_YEAR]
        val day2 = cal2[Calendar.DAY_OF_WEEK]
        val year1 = cal1[Calendar.YEAR]
        var week1 = cal1[Calendar.WEEK_OF_YEAR]
        // In late December, WEEK_OF_YEAR can already read 1 of the next year. Forcing 53 keeps the
        // current week after every earlier week of the same year.
        if (week1 == 1 && cal1[Calendar.MONTH] == 11) {
            week1 = 53
        }
        val day1 = cal1[Calendar.DAY_OF_WEEK]
        var res: String? = null
        // For the same year, an earlier week shows MM/dd HH:mm. The same week shows 上午/下午 time for
        // today, the yesterday resource for the previous weekday, or 星期-style text otherwise. A
        // later week yields null. Other years show the full date unless the timestamp is 0.
        res = if (year2 == year1) // 今年
        {
            if (week2 < week1)
            {
                DateFormatter.formatTime(timeMillis, sdfDate)
            } else if (week2 == week1) // 0-7天
            {
                val s = DateFormatter.formatTime(timeMillis, sdfTime)
                res = if (day2 == day1) {
                    formatAmPm(timeMillis)
                } else if (day2 == day1 - 1) {
                    context.getString(R.string.yesterday) + " " + s
                } else {
                    context.getString(R.string.week) + weekDayString(day2) + " " + s
                }
                res
            } else {
                null
            }
        } else {
            if (timeMillis == 0L) return ""
            DateFormatter.formatTime(timeMillis, sdf)
        }
        return res
    }


    /**
     * 当前是否大于设置时间
     *
     * @param time yyyy/MM/dd HH:mm
     * @return true 大于   false 小于
     */
    fun isBeforeNow(time: String): Boolean {
        // True when the parsed time is before now; text that fails to parse becomes 0 and so
        // counts as past.
        return parseTime(time) - System.currentTimeMillis() < 0
    }

    /**
     * 格式化任务截至时间
     *
     * @param time String
     * @return 格式化后的时间
     */
    fun formatEndTime(time: String): String? {
        val timeMillis = parseTime(time)
        var res: String? = null
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal2.timeInMillis = timeMillis
        val year2 = cal2[Calendar.YEAR]
        val year1 = cal1[Calendar.YEAR]
        // Reparsing yyyy-MM-dd text truncates both times to midnight, so diff is a whole number of
        // days in milliseconds: 0 means 今天, one day means 昨天, minus one day means 明天.
        res = if (year2 == year1) {
            val sdfTime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val today = sdfTime.format(Date(System.currentTimeMillis()))
            val taskDay = sdfTime.format(Date(timeMillis))
            val d1 = sdfTime.parse(today)
            val d2 = sdfTime.parse(taskDay)
            val diff = d1!!.time - d2!!.time
            val timeLong = (24 * 3600 * 1000).toLong()
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val s = DateFormatter.formatTime(timeMillis, sdf)
            if (diff == 0L) {
                "今天 $s"
            } else if (diff == timeLong) {
                "昨天 $s"
            } else if (diff == -timeLong) {
                "明天 $s"
            } else {
                val sdf2 = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
                DateFormatter.formatTime(timeMillis, sdf2)
            }
        } else {
            // For other years the input string is returned unchanged, or empty text when it parsed
            // to 0.
            if (timeMillis == 0L) return ""
            time
        }
        return res
    }


    /**
     * 从毫秒数提取时间
     *
     * @param tm 毫秒数
     * @return 时间
     */
    fun formatClock(tm: Long): String? {
        // Negative input gives null, and 1 to 999 ms round up to 00:01. The hours field appears
        // only when at least one hour is present, e.g. 3723000 ms gives 01:02:03 and 65000 ms
        // gives 01:05.
        if (tm < 0) return null
        if (tm == 0L) return "00:00"
        if (tm < 1000) return "00:01"
        val sb = StringBuilder()
        val units = intArrayOf(60 * 60 * 1000, 60 * 1000, 1000)
        var value = tm
        for (i in units.indices) {
            if (value >= units[i]) {
                val r = value / units[i]
                value -= r * units[i]
                sb.append(twoDigits(r))
                if (i < units.size - 1) sb.append(":")
            } else {
                // Fills a missing minutes or seconds field with zeros, e.g. 30000 ms gives 00:30.
                if (i == 1) sb.append("00:")
                if (i == 2) sb.append("00")
            }
        }
        return sb.toString()
    }

    /**
     * 获取星期几的文字
     */
    private fun weekDayString(day: Int): String? {
        // Calendar.DAY_OF_WEEK values 2..7 (Monday to Saturday) become 一 to 六; 1 (Sunday), like
        // any other value, gives 日.
        var week: String? = null
        week = when (day) {
            2 -> "一"
            3 -> "二"
            4 -> "三"
            5 -> "四"
            6 -> "五"
            7 -> "六"
            else -> "日"
        }
        return week
    }

    /**
     * 逾期时间
     */
    fun formatDelay(timeStr: String?): String? {
        val time = parseTime(timeStr)
        val now = System.currentTimeMillis()
        // Counts seconds past the deadline, and only the largest unit is shown, e.g. 7300 s gives
        // 已延迟2小时. A deadline not yet passed leaves just 已延迟.
        val timeDiff = (now - time) / 1000
        var timeDiffString = "已延迟"
        timeDiffString += if (timeDiff > 24 * 3600) formatDays(timeDiff) else if (timeDiff > 3600) "" + toHours(
            timeDiff
        ) + "小时" else if (timeDiff > 0) "" + toMinutes(
            timeDiff
        ) + "分钟" else ""
        return timeDiffString
    }

    fun formatDueReport(time: String): String? {
        return "应于 " + formatEndTime(time) + " 向我汇报"
    }

    fun formatFullTime(time: Long): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm")
        return sdf.format(Date(time))
    }

}
