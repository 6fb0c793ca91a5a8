/*
 * Opens pickers for a year, month, day, quarter or week and produces the period text used for each
 * period type. The year, month and day pickers configure the shared DateTimePicker through setters
 * and then show it, allowing dates from January 1 of last year up to now. The quarter and week
 * pickers instead build a list of labels and show it with OptionPickerHelper. formatPeriod gives
 * the default text in the same formats that the pickers return, and the week picker strips the
 * "（本周）" marker so that its result matches formatPeriod(1).
 */
package com.hp.report.period

import android.annotation.SuppressLint
import android.content.Context
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.DateTimePicker
import com.hp.common.util2.OptionPickerHelper
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 周期选择器，负责根据周期类型打开日期/季度/周选择器，并生成标准展示文案。
 */
@SuppressLint("SimpleDateFormat")
object PeriodPicker {
    /**
     * 示例：显示年份选择器，并在确认后返回 yyyy 格式字符串。
     *
     * ```kotlin
     * PeriodPicker.showYearPicker(context, onSelect = { year -> ... }, onClear = { })
     * ```
     *
     * @return Unit 选择完成后回调选中的年份字符串。
     */
    fun showYearPicker(context: Context, onSelect: (String) -> Unit, onClear: (() -> Unit)?) {
        // The range ends at the current moment. It starts on January 1 of the previous year,
        // keeping the current time of day: if the current year is Y, the picker spans Y−1/01/01 to
        // now.
        val curCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        startCalendar[Calendar.YEAR] = curCalendar[Calendar.YEAR] - 1
        startCalendar[Calendar.MONTH] = 0
        startCalendar[Calendar.DATE] = 1
        // Setters change the state of the shared picker object, so each call must set everything
        // it needs before show.
        DateTimePicker.apply {
            setDate(curCalendar)
            // Only the first flag is on here; the month picker turns on two and the day picker
            // three, and each pairs its flags with a matching output pattern.
            setType(booleanArrayOf(true, false, false, false, false, false))
            setRange(startCalendar, curCalendar)
            setCyclic(false)
            // The chosen time is formatted to a four-digit year before it reaches onSelect.
            show(
                context,
                { time -> onSelect(DateFormatter.formatDate(time, SimpleDateFormat("yyyy"))) },
                onClear
            )
        }
    }

    /**
     * 示例：显示月份选择器，并返回 yyyy/MM 格式字符串。
     *
     * ```kotlin
     * PeriodPicker.showMonthPicker(context, { month -> ... }, { })
     * ```
     *
     * @return Unit 选择完成后回调选中的月份字符串。
     */
    fun showMonthPicker(context: Context, onSelect: (String) -> Unit, onClear: () -> Unit) {
        val curCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        startCalendar[Calendar.YEAR] = curCalendar[Calendar.YEAR] - 1
        startCalendar[Calendar.MONTH] = 0
        startCalendar[Calendar.DATE] = 1
        DateTimePicker.apply {
            setDate(curCalendar)
            // The picker uses the same range as the year picker, but its result is formatted as
            // yyyy/MM.
            setType(booleanArrayOf(true, true, false, false, false, false))
            setRange(startCalendar, curCalendar)
            show(
                context,
                { time -> onSelect(DateFormatter.formatDate(time, SimpleDateFormat("yyyy/MM"))) },
                null
            )
        }
    }

    /**
     * 示例：根据周期类型返回默认的时间文案。
     *
     * ```kotlin
     * val week = PeriodPicker.formatPeriod(1)
     * ```
     *
     * @return String 返回对应周期的日期/范围字符串，未知类型返回空串。
     */
    fun formatPeriod(periodType: Int): String {
        // The period type selects the text: 0 is today, 1 the current Sunday–Saturday week, 2 the
        // month, 3 the quarter and 4 the year. Any other value gives an empty string.
        return when (periodType) {
            0 -> DateFormatter.formatDate(Date(), SimpleDateFormat("yyyy/MM/dd"))
            1 -> {
                val curCalendar = Calendar.getInstance()
                // Setting DAY_OF_WEEK resolves within the week that firstDayOfWeek defines. With a
                // Monday-first locale, Sunday would land at the end of the week instead of its
                // start.
                curCalendar.firstDayOfWeek = Calendar.SUNDAY
                curCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                val sunday = DateFormatter.formatDate(curCalendar.time, SimpleDateFormat("yyyy/MM/dd"))
                // On a Wednesday, for example, the Sunday three days back and the Saturday three
                // days ahead give "yyyy/MM/dd-yyyy/MM/dd".
                curCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
                val saturday = DateFormatter.formatDate(curCalendar.time, SimpleDateFormat("yyyy/MM/dd"))
                "$sunday-$saturday"
            }
            2 -> DateFormatter.formatDate(Date(), SimpleDateFormat("yyyy/MM"))
            3 -> {
                // The label reads year, then "第", the quarter number and "季度", which is the same
                // form the quarter picker lists.
                val q = currentQuarter()
                val ytd = Calendar.getInstance()[Calendar.YEAR]
                "${ytd}第${q}季度"
            }
            4 -> DateFormatter.formatDate(Date(), SimpleDateFormat("yyyy"))
            else -> ""
        }
    }

    /**
     * 示例：打开日期选择器，格式化返回的时间文案。
     *
     * ```kotlin
     * PeriodPicker.showDayPicker(context, onSelect = { date -> ... }, onClear = { })
     * ```
     *
     * @return Unit 回调选中的日期文本。
     */
    fun showDayPicker(context: Context, onSelect: (String) -> Unit, onClear: (() -> Unit)?) {
        val curCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        startCalendar[Calendar.YEAR] = curCalendar[Calendar.YEAR] - 1
        startCalendar[Calendar.MONTH] = 0
        startCalendar[Calendar.DATE] = 1
        DateTimePicker.apply {
            setDate(curCalendar)
            // The first three flags are on, and the result is formatted as yyyy/MM/dd.
            setType(booleanArrayOf(true, true, true, false, false, false))
            setRange(startCalendar, curCalendar)
            setCyclic(false)
            show(
                context,
                { time -> onSelect(DateFormatter.formatDate(time, SimpleDateFormat("yyyy/MM/dd"))) },
                onClear
            )
        }
    }

    /**
     * 示例：展示季度选择器，默认展示去年四个季度及今年截至当前季度。
     *
     * ```kotlin
     * PeriodPicker.showQuarterPicker(context, onSelect = { quarter -> ... }, onClear = { })
     * ```
     *
     * @return Unit 回调格式为“YYYY第X季度”。
     */
    fun showQuarterPicker(
        context: Context,
        onSelect: (String) -> Unit,
        onClear: () -> Unit
    ) {
        val quarterLabels = ArrayList<String>()
        val curQuarter = currentQuarter()
        val curYear = Calendar.getInstance()[Calendar.YEAR]
        // All four quarters of last year always come first.
        for (q in 1..4) {
            quarterLabels.add("${curYear - 1}第${q}季度")
        }
        // This year is listed only up to the current quarter. In August, for example, curQuarter
        // is 3, giving 4 + 3 = 7 labels.
        for (q in 1..curQuarter) {
            quarterLabels.add("$curYear" + "第${q}季度")
        }
        // In the August case the index is 6, which is this year's third quarter.
        val selectedIndex = quarterLabels.lastIndex // 默认选中当前季度（最后一项）
        OptionPickerHelper.showStringPicker(context, selectedIndex, quarterLabels, { date ->
            onSelect(date)
        }, null)
    }

    /**
     * 生成最近几周的开始-结束文本。
     *
     * ```kotlin
     * val weeks = PeriodPicker.buildWeekLabels(5)
     * ```
     *
     * @param size 需要生成的周数。
     * @return List<String> 按时间先后排列的周范围文本，本周在最后。
     */
    fun buildWeekLabels(size: Int): List<String> {
        val weekLabels = mutableListOf<String>()
        val curCalendar = Calendar.getInstance()
        // Each pass labels one week, starting with the current week and moving backwards. A size
        // of zero or less yields an empty list.
        for (i in 0 until size) {
            curCalendar.firstDayOfWeek = Calendar.SUNDAY
            curCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
            val sunday = DateFormatter.formatDate(curCalendar.time, SimpleDateFormat("yyyy/MM/dd"))
            curCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
            val saturday = DateFormatter.formatDate(curCalendar.time, SimpleDateFormat("yyyy/MM/dd"))
            weekLabels.add("$sunday-$saturday${if (i == 0) "（本周）" else ""}")
            // This step moves from Saturday back seven days, so the next pass's Sunday is resolved
            // within the previous week.
            curCalendar.add(Calendar.WEEK_OF_YEAR, -1)
        }
        // The list is built newest first, so reversing it puts the current week last, where the
        // pickers preselect it.
        return weekLabels.reversed()
    }

    /**
     * 示例：提供最近 5 周供用户快速选择。
     *
     * ```kotlin
     * val recent = PeriodPicker.getRecentWeeks(context)
     * ```
     *
     * @param context 未使用。
     * @return List<String> 最近 5 周的文本列表。
     */
    fun getRecentWeeks(context: Context): List<String> {
        // Context is not read; this always returns five weeks.
        return buildWeekLabels(5)
    }

    /**
     * 弹出周选择器，回调返回去掉“（本周）”标记的范围文本。
     *
     * ```kotlin
     * PeriodPicker.showWeekPicker(context, { week -> ... }, { })
     * ```
     *
     * @return Unit 选中后回调周范围字符串。
     */
    fun showWeekPicker(context: Context, onSelect: (String) -> Unit, onClear: () -> Unit) {
        val options = buildWeekLabels(5)
        val selectedIndex = options.lastIndex
        // The marker is removed so that the callback text has the same form as formatPeriod(1).
        OptionPickerHelper.showStringPicker(context, selectedIndex, options, { selected ->
            onSelect(selected.replace("（本周）", ""))
        }, null)
    }

    private fun currentQuarter(): Int {
        // Calendar months are zero-based, and each quarter takes three consecutive months.
        val month = Calendar.getInstance()[Calendar.MONTH]
        return when (month) {
            Calendar.JANUARY, Calendar.FEBRUARY, Calendar.MARCH -> 1
            Calendar.APRIL, Calendar.MAY, Calendar.JUNE -> 2
            Calendar.JULY, Calendar.AUGUST, Calendar.SEPTEMBER -> 3
            Calendar.OCTOBER, Calendar.NOVEMBER, Calendar.DECEMBER -> 4
            else -> 0
        }
    }
}
