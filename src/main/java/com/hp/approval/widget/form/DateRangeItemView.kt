/*
 * A form row where the user picks a start and an end time, shows both, and reports them as one
 * comma-joined value, optionally with a total duration. bind reads a LayoutItem and fills the
 * title, hints, the stored value, the tap handlers and the total, in that order. A tap only calls
 * the registered callback with 0 or 1; the caller then passes the chosen Date to selectTime.
 * selectTime checks the order, stores the calendar and text, rebuilds value and emits it.
 * startText, endText, startCalendar, endCalendar and value are shared state kept in step by
 * setTimeText, applyValue and updateDisplayValue.
 */
package com.hp.approval.widget.form

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.common.util2.DateFormatter
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DateRangeItemView(context: Context) : BaseItemView(context) {

    init {
        inflate(R.layout.approval_widget_time_range, this, true)
    }

    /**
     * startText and endText hold the strings shown in the two fields; startCalendar and
     * endCalendar hold the parsed times used for order checks and the total.
     */
    private var startText: String? = null
    private var endText: String? = null
    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null
    private var onTimeSelectedCallback: ((Int) -> Unit)? = null
    /**
     * Returned by getElementValue and getValueContent; it stays empty until a value is applied or
     * both ends are chosen.
     */
    private var value: String = ""

    /**
     * Rounds to the nearest hour: a remainder under 30 minutes is dropped, and 30 or more rounds
     * up, carrying into days when hours reach 24. Example: 2860 minutes is 47 hours 40 minutes, so
     * hours = 23 + 1 = 24 and days = 1 + 1 = 2, giving "2 day 0 hour". With showDay false, whole
     * days are not shown.
     */
    private fun formatDuration(milliseconds: Long, showDay: Boolean): String {
        val day = resources.getString(R.string.approval_time_day)
        val hour = resources.getString(R.string.approval_time_hours)

        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds)
        return if (minutes % 60 < 30) {
            val hours = minutes / 60 % 24
            val days = minutes / (60 * 24)
            if (showDay) "$days $day $hours $hour" else "$hours $hour"
        } else {
            val hours = minutes / 60 % 24 + 1
            val days = minutes / (60 * 24) + if (hours == 24L) 1L else 0L
            if (showDay) "$days $day ${hours % 24} $hour" else "${hours % 24} $hour"
        }
    }

    /**
     * Counts days inclusively. Two times on the same day give 1, and times two days apart give 3.
     */
    private fun formatDays(milliseconds: Long): String {
        val day = resources.getString(R.string.approval_time_day)
        val days = TimeUnit.MILLISECONDS.toDays(milliseconds) + 1
        return "$days $day"
    }

    // 按天调整所选时间，使开始与结束相差不超过一天
    private fun adjustTimeInRange(
        index: Int,
        selectedCalendar: Calendar
    ): Pair<Boolean, Calendar> {
        // Never rejects a pick. Instead it moves the picked time by one day at each check.
        // Example: end is 10:00 on day 5 and start is picked at 12:00 on day 5; start moves to day
        // 4, a 22 hour gap, and is kept. Each check moves only one day, so a pick several days
        // away still differs by more than a day.
        return if (index == 0) {
            // With the other end unset, nothing can be compared, so the pick is accepted
            // unchanged.
            val endCal = endCalendar ?: return Pair(true, selectedCalendar)
            if (selectedCalendar > endCal) {
                selectedCalendar.add(Calendar.DATE, -1)
            }
            if (endCal.timeInMillis - selectedCalendar.timeInMillis > TimeUnit.DAYS.toMillis(1)) {
                selectedCalendar.add(Calendar.DATE, 1)
            }
            Pair(true, selectedCalendar)
        } else {
            val startCal = startCalendar ?: return Pair(true, selectedCalendar)
            if (selectedCalendar < startCal) {
                selectedCalendar.add(Calendar.DATE, 1)
            }
            if (selectedCalendar.timeInMillis - startCal.timeInMillis > TimeUnit.DAYS.toMillis(1)) {
                selectedCalendar.add(Calendar.DATE, -1)
            }
            Pair(true, selectedCalendar)
        }
    }

    /**
     * Every "-" becomes ",", so a stored "a-b" splits into two parts in applyValue.
     */
    private fun normalizeSeparator(item: LayoutItem) {
        if (item.value?.contains("-") == true) {
            item.value = item.value?.replace("-", ",")
        }
    }

    /**
     * Copies the date, and also the hour and minute unless the pattern is exactly "yyyy/MM/dd".
     * Seconds and milliseconds are zeroed so comparisons and differences depend only on the fields
     * shown.
     */
    private fun buildCalendar(calendar: Calendar, pattern: String): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
            if (pattern == "yyyy/MM/dd") {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
            } else {
                set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
            }
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    private fun bindTimeClicks(item: LayoutItem) {
        // Taps are wired only for editable items; a read-only row stays inert.
        if (item.isEditable) {
            onClick(findViewById<AppCompatTextView>(R.id.tvStartTime))
            {
                onTimeSelectedCallback?.invoke(0) // 0 表示起始时间
            }

            onClick(findViewById<AppCompatTextView>(R.id.tvEndTime))
            {
                onTimeSelectedCallback?.invoke(1) // 1 表示结束时间
            }
        }
    }

    private fun bindValue(item: LayoutItem) {
        normalizeSeparator(item)
        // A null dateType is treated as 0, which means date-only parsing.
        item.value?.let { applyValue(it, item.dateType ?:0  ) }
    }

    private fun bindTitle(item: LayoutItem) {
        if (item.isShowName) {
            findViewById<AppCompatTextView>(R.id.tvTitle)
                .text = item.name
            findViewById<AppCompatTextView>(R.id.tvTitle)
                .setTextColor(titleColor)
        }
    }

    private fun bindTotalTime(item: LayoutItem) {
        if (item.isShowTotalTime) {
            findViewById<AppCompatTextView>(R.id.tvTotalTime).show()
            // The total is computed only when both ends parsed; otherwise the field shows with no
            // text set here.
            if (startCalendar != null && endCalendar != null) {
                updateTotalTime()
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tvTotalTime).hide()
        }
    }

    private fun checkSelectable(
        index: Int,
        selectedCalendar: Calendar
    ): Pair<Boolean, Calendar> {
        // For a params dateType of 2, the pick is shifted instead of rejected.
        if (params?.dateType == 2) {
            return adjustTimeInRange(index, selectedCalendar)
        }

        // Otherwise a start after the end, or an end before the start, is refused; equal times are
        // allowed.
        return if (index == 0) {
            val endCal = endCalendar ?: return Pair(true, selectedCalendar)
            Pair(selectedCalendar <= endCal, selectedCalendar)
        } else {
            val startCal = startCalendar ?: return Pair(true, selectedCalendar)
            Pair(startCal <= selectedCalendar, selectedCalendar)
        }
    }

    private fun updateDisplayValue() {
        // Nothing is emitted until both ends have text.
        if (startText.isNullOrEmpty() || endText.isNullOrEmpty()) return

        val isBusinessTrip = params?.dateType == 2

        // For dateType 2, each stored side gets a "yyyy/MM/dd" date prefix before its text.
        val displayValue = if (isBusinessTrip) {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
            val startDate = startCalendar?.time?.let { dateFormat.format(it) } ?: ""
            val endDate = endCalendar?.time?.let { dateFormat.format(it) } ?: ""
            "$startDate $startText,$endDate $endText"
        } else {
            "$startText,$endText"
        }

        value = displayValue
        updateTotalTime()
        // For dateType 2, the emitted string has no date prefixes, while value keeps them.
        emitValue(if (isBusinessTrip) "$startText,$endText" else value)
    }

    @SuppressLint("SimpleDateFormat")
    private fun setTimeText(
        index: Int,
        calendar: Calendar?,
        pattern: String
    ) {
        // A null calendar gives empty text, which clears that side's field and stored calendar
        // together.
        val text = calendar?.time?.let { DateFormatter.formatDate(it, SimpleDateFormat(pattern)) } ?: ""
        if (index == 0) {
            startCalendar = calendar
            startText = text
            findViewById<AppCompatTextView>(R.id.tvStartTime).text = text
        } else {
            endCalendar = calendar
            endText = text
            findViewById<AppCompatTextView>(R.id.tvEndTime).text = text
        }
    }

    private fun applyValue(newValue: String, dateType: Int) {
        value = newValue
        val parts = value.split(",")

        // For dateType 2, only the HH:mm before the first comma (ASCII or full-width) and the
        // HH:mm at the very end become the display texts. Other types show the comma parts
        // unchanged.
        when (dateType) {
            2-> {
                // 使用正则提取时间部分，例如匹配 HH:mm 格式
                val startPattern = Regex("([012]?[0-9]:[0-5][0-9])[ ]*[,，]") // 匹配第一个逗号前的时间
                val endPattern = Regex("([012]?[0-9]:[0-5][0-9])$")

                startText = startPattern.find(value)?.groups?.get(1)?.value
                endText = endPattern.find(value)?.value
            }
            else ->{
                startText = parts.getOrNull(0)
                endText = parts.getOrNull(1)
            }
        }

        findViewById<AppCompatTextView>(R.id.tvStartTime).text = startText.orEmpty()
        findViewById<AppCompatTextView>(R.id.tvEndTime).text = endText.orEmpty()

       // The calendars always come from the raw comma parts, whatever the dateType.
       startCalendar = parts.getOrNull(0)?.let { parseCalendar(it, dateType) }
        endCalendar = parts.getOrNull(1)?.let { parseCalendar(it, dateType) }
    }

    private fun updateTotalTime() {
        // A missing end counts as zero milliseconds. A negative span returns early and leaves the
        // previous total text in place.
        if (params?.isShowTotalTime != true) return

        val milliseconds = (endCalendar?.timeInMillis ?: 0L) - (startCalendar?.timeInMillis ?: 0L)
        if (milliseconds < 0) return

        // dateType 0 shows inclusive days, 1 shows days and hours, and any other value shows hours
        // only.
        val totalTimeText = when (params?.dateType) {
            0 -> formatDays(milliseconds)
            1 -> formatDuration(milliseconds, true)
            else -> formatDuration(milliseconds, false)
        }
        findViewById<AppCompatTextView>(R.id.tvTotalTime).setTextColor(titleColor)
        findViewById<AppCompatTextView>(R.id.tvTotalTime).text =
            "${resources.getString(R.string.approval_total)}$totalTimeText"
    }

    private fun parseCalendar(
        value: String,
        type: Int
    ): Calendar? {
        if (value.isBlank()) return null
        // Type 0 parses a date only, and every other type parses date and time.
        // SimpleDateFormat.parse throws ParseException on text it cannot read.
        val pattern = if (type == 0) "yyyy/MM/dd" else "yyyy/MM/dd HH:mm"
        return Calendar.getInstance().apply {
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            sdf.parse(value)?.let { time = it }
        }
    }

    private fun setHintText(item: LayoutItem) {
        if (!item.isEditable) return
        // Each comma part that is missing or blank falls back to the default start or end hint.
        val hints = item.hintText?.split(",")
        findViewById<AppCompatTextView>(R.id.tvStartTime).hint = hints?.getOrNull(0)?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.start_time)
        findViewById<AppCompatTextView>(R.id.tvEndTime).hint = hints?.getOrNull(1)?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.end_time)
    }

    override fun bind(item: LayoutItem?) {
        // The required marker is set even when item is null.
        findViewById<AppCompatImageView>(R.id.ivMust).visibility = isMustViewVisibility
        item?.let {
            bindTitle(item)
            setHintText(item)
            // Runs before bindTotalTime, so the calendars exist when the total is computed.
            bindValue(item)
            bindTimeClicks(item)
            bindTotalTime(item)
        }
    }

    /**
     * 清除时间
     */
    fun clearTime(index: Int) {
        // Clears only the given side; the other side's text and calendar remain, and the total
        // text is not recomputed.
        setTimeText(index, null, "")
        value = ""
    }

    /**
     * 获取指定索引的时间
     *
     * @param index 索引（0 表示开始时间，1 表示结束时间）
     * @return 指定索引的时间，如果不存在则返回 null
     */
    fun getTimeCalendar(index: Int): Calendar? {
        return if (index == 0) startCalendar else endCalendar
    }

    /**
     * 设置指定索引的时间
     *
     * @param index 索引（0 表示开始时间，1 表示结束时间）
     * @param newTime 新的时间
     * @param pattern 时间格式
     */
    fun selectTime(index: Int, newTime: Date, pattern: String) {
        // The Date passes through buildCalendar and then checkSelectable. It is stored only if
        // accepted; otherwise a toast is shown and the state is unchanged.
        val calendar = Calendar.getInstance().apply { time = newTime }
        val calendarBuild = buildCalendar(calendar, pattern)
        val (isSelectable, adjustedCalendar) = checkSelectable(index, calendarBuild)

        if (isSelectable) {
            setTimeText(index, adjustedCalendar, pattern)
            updateDisplayValue()
        } else {
            ToastUtils.show(context, R.string.approval_time_range_illegal)
        }
    }

    override fun getElementValue(): String {
        return value
    }

    override fun getValueContent(): String {
        return value
    }

    fun setOnTimeSelectedCallback(listener: (Int) -> Unit) {
        // Replaces any earlier listener, so only one receives the 0 or 1 index.
        onTimeSelectedCallback = listener
    }
}
