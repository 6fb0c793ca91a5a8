package com.hp.common.util2

import android.annotation.SuppressLint
import com.hp.core.locale.LocaleUtil
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A collection of date formatting utilities.
 */
@SuppressLint("SimpleDateFormat")
object DateFormatter {

    /**
     * Lazily created default date format.
     */
    val DEFAULT_DATE_FORMAT: SimpleDateFormat by lazy {
        // SimpleDateFormat is not thread-safe, so this single shared instance must not be used by
        // several threads at once.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    /**
     * Safely parse a date string using a given DateFormat.
     */
    fun parse(dateStr: String, sdf: DateFormat): Date? = parseDate(dateStr, sdf)

    fun parseDate(dateStr: String, sdf: DateFormat): Date? {
        return try {
            sdf.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Format a Date object using the provided formatter.
     */
    fun formatDate(date: Date, sdf: DateFormat): String {
        return sdf.format(date)
    }

    /**
     * Convert the date string format from sourceFormat to targetFormat in a safe manner.
     */
    fun convertDateString(
            dateStr: String?,
            sourceFormat: String = "yyyy/MM/dd HH:mm:ss",
            targetFormat: String = "yyyy/MM/dd HH:mm"
    ): String {
        // Null input and unparseable input both yield "".
        if (dateStr == null) return ""
        val srcSdf = SimpleDateFormat(sourceFormat)
        val date = parseDate(dateStr, srcSdf)
        return if (date != null) formatDate(date, SimpleDateFormat(targetFormat)) else ""
    }

    /**
     * Parse a date string and return the timestamp in milliseconds.
     */
    fun parseMillis(dateStr: String, sdf: DateFormat): Long {
        return try {
            // Failure yields 0L, which cannot be told apart from a real epoch timestamp.
            sdf.parse(dateStr)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Check whether two date strings are within a millisecond range.
     */
    fun isWithinRange(
            startStr: String,
            endStr: String?,
            format: String,
            rangeMs: Long
    ): Boolean {
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        val startMs = parseMillis(startStr, sdf)
        // A null end uses the current time formatted in the same pattern, so it is truncated to
        // that pattern's precision. With "yyyy/MM/dd", whole days are compared. An unparseable end
        // becomes 0, making the difference negative and the result true.
        val endMs = endStr?.let { parseMillis(it, sdf) }
                ?: parseMillis(formatNow(format), sdf)
        return (endMs - startMs) < rangeMs
    }

    /**
     * Parse a "yyyy/MM/dd HH:mm" string into milliseconds.
     */
    fun parseToMillis(date: String?): Long {
        if (date == null) return 0L
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        return try {
            sdf.parse(date)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Format a date range:
     * - Omits the year for dates in the current year.
     * - Returns null if both start and end are null or empty.
     */
    fun formatRange(start: String?, end: String?): String? {
        // Null only when both sides are empty. A single empty side is rendered as "/".
        if (start.isNullOrEmpty() && end.isNullOrEmpty()) return null

        // Once the start shows its year, the end shows it as well, so both sides read alike.
        var showYearForStart = false

        val startText = if (start.isNullOrEmpty()) {
            "/"
        } else {
            val millis = parseToMillis(start)
            if (!isThisYear(millis)) {
                showYearForStart = true
                formatTime(millis, SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()))
            } else {
                formatTime(millis, SimpleDateFormat("MM/dd", Locale.getDefault()))
            }
        }

        val endText = if (end.isNullOrEmpty()) {
            "/"
        } else {
            val millis = parseToMillis(end)
            if (isThisYear(millis) && !showYearForStart) {
                formatTime(millis, SimpleDateFormat("MM/dd", Locale.getDefault()))
            } else {
                formatTime(millis, SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()))
            }
        }

        return "$startText - $endText"
    }

    // ----------------------- Relative Time Formatting -----------------------

    /**
     * Returns a relative time string (HH:mm today, 昨天/本周 + HH:mm, MM月dd日 or yyyy年MM月dd日).
     */
    fun formatRelativeTimeChinese(millis: Long?): String {
        if (millis == null) return ""
        val timeStr = formatTime(millis, SimpleDateFormat("HH:mm", Locale.getDefault()))
        // Order matters. A timestamp from yesterday that is also in the current week reads "昨天",
        // not "本周".
        return when {
            isToday(millis) -> timeStr
            isYesterday(millis) -> "昨天 $timeStr"
            isThisWeek(millis) -> "本周${weekdayName(millis)} $timeStr"
            isThisYear(millis) -> formatTime(millis, SimpleDateFormat("MM月dd日", Locale.getDefault()))
            else -> formatTime(millis, SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()))
        }
    }

    fun formatRelativeTime(millis: Long?): String {
        if (millis == null) return ""
        val timeStr = formatTime(millis, SimpleDateFormat("HH:mm", Locale.ENGLISH))
        return when {
            isToday(millis) -> timeStr
            isYesterday(millis) -> "Yesterday $timeStr"
            isThisWeek(millis) -> "This week ${formatTime(millis, SimpleDateFormat("EEEE", Locale.ENGLISH))} $timeStr"
            isThisYear(millis) -> formatTime(millis, SimpleDateFormat("MM/dd HH:mm", Locale.ENGLISH))
            else -> formatTime(millis, SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH))
        }
    }

    fun formatShortDateTime(millis: Long?): String {
        return if (millis == null) {
            ""
        } else if (isThisYear(millis)) {
            formatTime(millis, SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()))
        } else {
            formatTime(millis, SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()))
        }
    }

    fun formatRelativeTimeLocalized(millis: Long?): String {
        // Only English gets the English form. Every other language falls back to the Chinese form.
        return if (LocaleUtil.isSameLanguage(LocaleUtil.getCurrentLocale(), Locale.ENGLISH)) {
            formatRelativeTime(millis)
        } else {
            formatRelativeTimeChinese(millis)
        }
    }

    /**
     * Format a millisecond timestamp to "yyyy/MM/dd".
     */
    fun formatDay(time: Long): String {
        return formatTime(time, SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()))
    }

    /**
     * Format a date string (format "yyyy/MM/dd HH:mm") to short date.
     * Returns "MM/dd" if in the current year, otherwise "yyyy/MM/dd".
     */
    fun formatShortDate(date: String?): String {
        // A null or unparseable date becomes 0L, which is not in the current year, so it is
        // printed with a year.
        val millis = parseToMillis(date)
        return if (isThisYear(millis)) {
            formatTime(millis, SimpleDateFormat("MM/dd", Locale.getDefault()))
        } else {
            formatTime(millis, SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()))
        }
    }

    // ------------------------ Calendar Utilities ------------------------

    /**
     * Returns Chinese weekday character (e.g. 一二三四五六日).
     */
    fun weekdayName(time: Long): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives 0–6, and Sunday's
        // 0 falls to "日".
        return chineseWeekday(calendar.get(Calendar.DAY_OF_WEEK) - 1)
    }

    /**
     * Current time formatted according to the given pattern.
     */
    fun formatNow(pattern: String = "yyyy/MM/dd"): String {
        return formatDate(Date(), SimpleDateFormat(pattern))
    }

    /**
     * Determines if a time is within the current week (starting Monday).
     */
    fun isThisWeek(timestamp: Long): Boolean {
        val sdfDay = SimpleDateFormat("yyyy/MM/dd")
        // The format/parse round trip truncates both values to local midnight. A later day gives a
        // negative delta and returns false.
        val todayTs = sdfDay.parse(sdfDay.format(Date(System.currentTimeMillis())))!!.time
        val dateTs = sdfDay.parse(sdfDay.format(timestamp))!!.time

        val deltaMillis = todayTs - dateTs
        if (deltaMillis < 0) return false

        val calendar = Calendar.getInstance()
        val weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1
        // Days back to Monday: Monday gives 0, Wednesday (3) gives 2, Sunday (0) gives 6.
        val deltaDays = if (weekday == 0) 6L else (weekday - 1).toLong()
        calendar.add(Calendar.DAY_OF_MONTH, -deltaDays.toInt())
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // Strictly after the start, so a timestamp exactly at Monday 00:00:00.000 does not count.
        return calendar.timeInMillis < timestamp
    }

    /**
     * Determines if a timestamp is within the current year.
     */
    fun isThisYear(time: Long): Boolean {
        val sdf = SimpleDateFormat("yyyy")
        // Compares the four-digit years in the default time zone.
        return formatTime(time, sdf) == formatNow("yyyy")
    }

    /**
     * formatNow defaults to "yyyy/MM/dd", which matches the pattern used here.
     */
    fun isToday(time: Long): Boolean = formatNow() == formatTime(time, SimpleDateFormat("yyyy/MM/dd"))

    fun isYesterday(time: Long): Boolean {
        val sdfDay = SimpleDateFormat("yyyy/MM/dd")
        val todayTs = sdfDay.parse(sdfDay.format(Date(System.currentTimeMillis())))!!.time
        val nowTs = sdfDay.parse(sdfDay.format(time))!!.time
        val deltaMillis = todayTs - nowTs
        // Both values are local midnights. A gap of exactly one day (86400000 ms) counts, while
        // today (0) does not.
        return deltaMillis <= 86400000L && deltaMillis > 0L
    }

    fun formatMillis(time: Long, sdf: DateFormat): String = formatTime(time, sdf)

    fun formatTime(time: Long, sdf: DateFormat): String {
        val date = Date(time)
        return sdf.format(date)
    }

    // ---------------------------- Private Helpers ----------------------------

    private fun chineseWeekday(day: Int): String {
        return when (day) {
            // 8 is also mapped to Monday. weekdayName only passes 0–6.
            1, 8 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            else -> "日"
        }
    }
}
