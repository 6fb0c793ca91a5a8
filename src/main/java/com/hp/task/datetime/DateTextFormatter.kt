/*
 * Builds display strings for task dates from text shaped like "yyyy/MM/dd HH:mm", with the date
 * part taken as everything before the first space. formatClosedTime gives a MM/dd start–end range
 * with a closed or countdown status, formatAsOfTime gives a date with a weekday label, and
 * formatDateRange gives a "MM/dd HH:mm" range with remaining-days text. Localized templates and
 * labels come from string resources through getStringRes, and getWeekLabel serves formatAsOfTime.
 */
package com.hp.task.datetime

import com.hp.common.util2.DateFormatter
import com.hp.common.util2.TimeFormatter2
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 日期格式化
 *
 **/
object DateTextFormatter {

    /**
     * 获取周几格式化标签
     *
     * @param dayOfWeek 一周第几天
     */
    private fun getWeekLabel(dayOfWeek: Int): String {
        // Values 1 to 5 map to week_1 to week_5, and every other value falls to week_6, so 6 and
        // also out-of-range input get that label.
        return when (dayOfWeek) {
            1 ->  getStringRes(R.string.task_week_1)
            2 ->  getStringRes(R.string.task_week_2)
            3 ->  getStringRes(R.string.task_week_3)
            4 ->  getStringRes(R.string.task_week_4)
            5 ->  getStringRes(R.string.task_week_5)
            else -> {
                getStringRes(R.string.task_week_6)
            }
        }
    }

    // 起止日期(尽量截取为 MM/dd)及截止情况的描述
    fun formatClosedTime(startTime: String?, endTime: String?, countDown: Long?): String {
        // A null end yields an empty string even when a start is given.
        return if (endTime != null) {
            val startFormat =
                startTime?.substring(0, startTime.indexOf(" "))?.run {
                    try {
                        substring(5, 10)
                    } catch (e: Exception) {
                        this
                    }
                }
            val endFormat =
                endTime.substring(0, endTime.indexOf(" ")).run {
                    try {
                        substring(5, 10)
                    } catch (e: Exception) {
                        this
                    }
                }

            // A null countDown gives a plain range, a positive one fills the countdown template,
            // and zero or negative uses the closed template; a missing start is shown as "/".
            if (countDown == null) {
                "${startFormat ?: "/"} - $endFormat"
            } else {
                if (countDown > 0)
                    String.format(
                        getStringRes(R.string.task_mission_closed_of_time),
                        startFormat ?: "/",
                        endFormat,
                        countDown
                    )
                else String.format(
                    getStringRes(R.string.task_mission_closed),
                    startFormat ?: "/",
                    endFormat
                )
            }

        } else {
            ""
        }
    }

    /**
     * 格式化日期及其星期的描述
     * @param checkTime 形如 yyyy/MM/dd HH:mm 的时间
     * @param allow 大于0时与日期、星期一并显示
     */
    fun formatAsOfTime(checkTime: String?, allow: Long?): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)
        return if (checkTime != null) {
            // If parse gives null, the calendar keeps the current time, so the weekday shown is
            // today's.
            val date = sdf.parse(checkTime)
            val calendar = Calendar.getInstance()
            if (date != null) calendar.time = date
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives 0 for
            // Sunday (week_7) and 1 to 6 for Monday to Saturday (getWeekLabel).
            val weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1
            // A null allow counts as 0; only a positive value selects the template that also shows
            // it.
            if ((allow ?: 0L) > 0) {
                String.format(
                    getStringRes(R.string.task_as_of_time),
                    checkTime.substring(0, checkTime.indexOf(" ")),
                    if (weekDay != 0) getWeekLabel(weekDay) else getStringRes(R.string.task_week_7),
                    allow
                )
            } else {
                String.format(
                    getStringRes(R.string.task_has_as),
                    checkTime.substring(0, checkTime.indexOf(" ")),
                    if (weekDay >= 8) getStringRes(R.string.task_week_1) else
                        if (weekDay == 0) getStringRes(R.string.task_week_7) else getWeekLabel(
                            weekDay
                        )
                )
            }
        } else {
            ""
        }
    }

    //时间范围和是否超时的描述
    fun formatDateRange(start: String?, end: String?, remaining: Long?): String {
        // An empty start shows "/ " with a trailing space, while an empty end shows "/".
        val startText =
            if (start.isNullOrEmpty()) "/ " else DateFormatter.formatMillis(
                TimeFormatter2.parseTime(start),
                SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
            )
        val endText =
            if (end.isNullOrEmpty()) "/" else DateFormatter.formatMillis(
                TimeFormatter2.parseTime(end),
                SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
            )
        // A null remaining adds no status, so the result ends in two spaces; a remaining of 3
        // gives "剩余3天", and zero or negative gives "已截止".
        val remainText = if (remaining == null) "" else if (remaining > 0) "剩余$remaining" + "天" else "已截止"
        return "$startText~$endText  $remainText"
    }
}
