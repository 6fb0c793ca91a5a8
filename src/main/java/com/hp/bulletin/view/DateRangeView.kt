/*
 * Lets the user pick a start day and an end day, each through the shared DateTimePicker, and
 * exposes them as text for a filter. A picked Date goes through handleDatePicked:
 * normalizeCalendar cuts it to midnight, isDateAllowed compares it with the other side's calendar,
 * and the pick is then stored by setDate or rejected with a toast. Each side keeps a text field
 * and a Calendar field in step, so the exposed strings and the order check agree. setStartTime and
 * setEndTime fill both fields from outside text, and clearDates empties both sides.
 */
package com.hp.bulletin.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.hp.bulletin.R
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.DateTimePicker
import com.hp.core.util.onClick
import com.hp.core.util2.ToastUtils
import kotlinx.android.synthetic.main.bul_view_date_range.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateRangeView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    private var startTimeText: String? = null
    private var endTimeText: String? = null
    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null
    private val dateFormat = "yyyy/MM/dd"

    /**
     * Null when no start day is set; otherwise the stored "yyyy/MM/dd" text gets " 00:00"
     * appended, marking the start of that day.
     */
    val startTime: String?
        get() = if (startTimeText.isNullOrBlank()) null else "$startTimeText 00:00"

    /**
     * Gets " 23:59" appended, so the range covers the whole end day.
     */
    val endTime: String?
        get() = if (endTimeText.isNullOrBlank()) null else "$endTimeText 23:59"

    /**
     * Builds a fresh Calendar from the year, month and day of the input. Seconds and milliseconds
     * are always zeroed, so two picks of the same day compare as equal in isDateAllowed.
     */
    private fun normalizeCalendar(calendar: Calendar, format: String): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
            // Every pick in this view passes dateFormat, which holds this same pattern, so the
            // hour and minute are always reset to 0 here.
            if (format == "yyyy/MM/dd") {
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

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated into this view, so the synthetic tvStartTime and tvEndTime
        // references resolve only after this call.
        inflate(context, R.layout.bul_view_date_range, this)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        tvStartTime.onClick {
            showStartPicker()
        }
        tvEndTime.onClick {
            showEndPicker()
        }
    }

    // type 0 is the start date, 1 the end date; the start may not lie after the end
    private fun isDateAllowed(type: Int, calendar: Calendar): Boolean =
        if (type == 0) {
            // With no end set, any start passes; <= lets start and end fall on the same day.
            endCalendar?.let { calendar <= it } ?: true
        } else {
            startCalendar?.let { it <= calendar } ?: true
        }

    @SuppressLint("SimpleDateFormat")
    private fun showStartPicker() {
        DateTimePicker.apply {
            // The picker opens at the current moment, not at the day already chosen.
            setDate(Calendar.getInstance())
            setType(booleanArrayOf(true, true, true, false, false, false))
        }.showWithClear(context, decorView = null, onSelectDate = { handleDatePicked(0, it, dateFormat) }, onClear = { setDate(0, null, "") })
    }

    @SuppressLint("SimpleDateFormat")
    private fun showEndPicker() {
        DateTimePicker.apply {
            setDate(Calendar.getInstance())
        }.showWithClear(context, decorView = null, onSelectDate = { handleDatePicked(1, it, dateFormat) }, onClear = { setDate(1, null, "") })
    }

    @SuppressLint("SimpleDateFormat")
    private fun setDate(type: Int, calendar: Calendar?, format: String) {
        // A null calendar gives empty text, so the "" format passed by the clear paths is never
        // parsed.
        val formattedDate = calendar?.let { DateFormatter.formatDate(it.time, SimpleDateFormat(format)) } ?: ""
        // Type 0 sets the start; any other value sets the end.
        if (type == 0) {
            startCalendar = calendar
            startTimeText = formattedDate
            tvStartTime.text = formattedDate
        } else {
            endCalendar = calendar
            endTimeText = formattedDate
            tvEndTime.text = formattedDate
        }
    }

    private fun handleDatePicked(type: Int, date: Date, format: String) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val normalizedCalendar = normalizeCalendar(calendar, format)
        // A rejected pick leaves the previous value and text unchanged.
        if (isDateAllowed(type, normalizedCalendar)) {
            setDate(type, normalizedCalendar, format)
        } else {
            ToastUtils.show(context, R.string.bul_time_range_illegal)
        }
    }

    /**
     * Keeps only the part before the first space, so the " 00:00" suffix from startTime is
     * dropped. startCalendar is set from this text, so isDateAllowed checks against it.
     */
    fun setStartTime(time: String) {
        // A string without a space is kept whole.
        startTimeText = time.split(" ")[0]
        // If parsing fails, startCalendar becomes null while the text is still shown, so
        // isDateAllowed then accepts any end day.
        startCalendar = runCatching { SimpleDateFormat(dateFormat).parse(startTimeText) }.getOrNull()
            ?.let { date -> normalizeCalendar(Calendar.getInstance().apply { this.time = date }, dateFormat) }
        tvStartTime.text = startTimeText
    }

    fun setEndTime(time: String) {
        endTimeText = time.split(" ")[0]
        endCalendar = runCatching { SimpleDateFormat(dateFormat).parse(endTimeText) }.getOrNull()
            ?.let { date -> normalizeCalendar(Calendar.getInstance().apply { this.time = date }, dateFormat) }
        tvEndTime.text = endTimeText
    }

    /**
     * Both sides get empty text and a null calendar, so startTime and endTime return null
     * afterwards.
     */
    fun clearDates() {
        setDate(0, null, "")
        setDate(1, null, "")
    }
}
