/*
 * Header bar for a worksheet list that turns the chosen time range and search keyword into a
 * SearchParams for the registered listener. Week and month buttons go through selectType, then
 * applyType, then notifyFilterChanged. The custom button opens a date picker that takes a start
 * date and then an end date before doing the same. All paths share selectedType, the Calendar pair
 * and the text pair, and each change ends in notifyFilterChanged, so the listener always gets the
 * whole current filter.
 */
package com.hp.approval.ui.activity.worksheet

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.hp.approval.R
import com.hp.approval.model.entity.SearchParams
import com.hp.common.widget.SearchTextView
import com.hp.core.locale.LocaleUtil
import com.hp.core.util.onClick
import java.text.SimpleDateFormat
import java.util.Calendar

class WorksheetFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    /**
     * While null, notifyFilterChanged does nothing, so changes made before setFilterListener are
     * not reported.
     */
    private var filterListener: ((SearchParams) -> Unit)? = null

    /**
     * 0为全部
     * 1为按周
     * 2为按月
     * 3为自定义
     */
    private var selectedType = 2

    /**
     * Dates picked in the custom picker; both are cleared each time it opens, and a choice takes
     * effect only once both are non-null.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    /**
     * Formatted dates sent in SearchParams; they are empty for the all, week and month types and
     * are filled only by updateCustomRangeText.
     */
    private var startTimeText = ""
    private var endTimeText = ""
    private var searchKeywordText = ""

    /**
     * Starts as the month button to match selectedType 2; selectType resets its background when
     * another button is picked.
     */
    private var selectedTextView: AppCompatTextView? = null
    /**
     * Columns are year, month, day, hour, minute and second; only the date columns are shown, and
     * notifyFilterChanged supplies the times.
     */
    private val showType: BooleanArray by lazy { booleanArrayOf(true, true, true, false, false, false) }
    /**
     * January 1 ten years back; Calendar months are zero-based, so 0 is January and 11 below is
     * December. Together with maxDate this bounds the picker.
     */
    private val minDate: Calendar by lazy {
        val calendar = Calendar.getInstance()
        calendar.set(calendar.get(Calendar.YEAR) - 10, 0, 1)
        calendar
    }
    private val maxDate: Calendar by lazy {
        val calendar = Calendar.getInstance()
        calendar.set(calendar.get(Calendar.YEAR) + 10, 11, 31)
        calendar
    }
    /**
     * True while the picker waits for the start date, false while it waits for the end date;
     * updateTimeColors flips it.
     */
    private var selectStart = false
    /**
     * English shows month first and any other locale shows year first; the same text is used for
     * the label and for the listener.
     */
    private val simpleDateFormat: SimpleDateFormat by lazy {
        val format =
            if (LocaleUtil.getCurrentLocale() ==
                java.util.Locale.ENGLISH
            ) "MM/dd/yyyy" else "yyyy/MM/dd"
        SimpleDateFormat(format, java.util.Locale.getDefault())
    }

    init {
        inflate(context, R.layout.approval_worksheet_list_header, this)
        initViews()
        selectStart = true
    }

    fun setFilterListener(filterListener: (SearchParams) -> Unit) {
        this.filterListener = filterListener
    }

    private fun initViews() {
        findViewById<AppCompatTextView>(R.id.tvMonth).apply {
            setBackgroundResource(R.drawable.bg_round_rect_e9f2ff)
            selectedTextView = this
        }
        // Tapping the already selected week or month button again deselects it through selectType.
        findViewById<AppCompatTextView>(R.id.tvWeek).onClick {
            selectType(1, it)
            applyType()
            notifyFilterChanged()
        }
        findViewById<AppCompatTextView>(R.id.tvMonth).onClick {
            selectType(2, it)
            applyType()
            notifyFilterChanged()
        }
        findViewById<AppCompatTextView>(R.id.tvCustom).onClick {
            showCustomPicker()
        }
        findViewById<SearchTextView>(R.id.searchView).setOnTextChangedListener {
            searchKeywordText = it ?: ""
            notifyFilterChanged()
        }
    }

    private fun notifyFilterChanged() {
        // Non-empty start text gets 00:00 and end text gets 23:59, so a custom range covers its
        // whole last day; empty text stays empty, so the other types send no bounds.
        filterListener?.invoke(
            SearchParams(
                selectedType,
                if (startTimeText.isNotBlank()) "$startTimeText 00:00" else startTimeText,
                if (endTimeText.isNotBlank()) "$endTimeText 23:59" else endTimeText,
                searchKeywordText
            )
        )
    }

    /**
     * 展示自定义日期选择器
     */
    private fun showCustomPicker() {
        // Each opening starts a fresh range from the start date; the previous custom label stays
        // until both new dates are picked.
        selectStart = true
        startDate = null
        endDate = null
        // Declared before the builder so the callbacks below can reach the picker, which exists
        // only after build.
        var pvTime: TimePickerView? = null
        val picker = TimePickerBuilder(
            context
        ) { date, _ ->
            if (selectStart) {
                startDate = Calendar.getInstance().apply { time = date }
            } else {
                endDate = Calendar.getInstance().apply { time = date }
            }
            // After the first Submit only startDate is set, so the picker stays open for the end
            // date; it is dismissed below once both are in.
            if (startDate == null || endDate == null) {
                return@TimePickerBuilder
            }

            findViewById<AppCompatTextView>(R.id.tvCustom).apply {
                selectType(3, this)
            }
            updateCustomRangeText()
            notifyFilterChanged()

            pvTime?.dismiss()
        }.apply {
            setLayoutRes(R.layout.approval_worksheet_filter_head,
                object : com.bigkoo.pickerview.listener.CustomListener {
                    override fun customLayout(pickerView: View) {
                        pickerView.findViewById<AppCompatTextView>(R.id.tvClean)
                            .onClick {
                                pvTime?.dismiss()
                            }
                        pickerView.findViewById<AppCompatTextView>(R.id.tvSubmit)
                            .onClick {
                                // returnData passes the shown date to the callback above while
                                // selectStart still has its old value, so the date is stored
                                // first; only a start choice then switches the picker to end mode.
                                pvTime?.returnData()
                                if (selectStart) {
                                    updateTimeColors(pickerView)
                                }
                            }
                        // A label switches mode only when it is not already the active side.
                        pickerView.findViewById<AppCompatTextView>(R.id.tvStartTime)
                            .onClick {
                                if (!selectStart) {
                                    updateTimeColors(pickerView)
                                }
                            }
                        pickerView.findViewById<AppCompatTextView>(R.id.tvEndTime)
                            .onClick {
                                if (selectStart) {
                                    updateTimeColors(pickerView)
                                }
                            }
                    }
                })
            setContentTextSize(18)
            setDate(Calendar.getInstance())
            setRangDate(minDate, maxDate)
            setType(showType)
            setLabel(
                context.getString(com.hp.common.R.string.year),
                context.getString(com.hp.common.R.string.month),
                context.getString(com.hp.common.R.string.day),
                context.getString(com.hp.common.R.string.hour),
                context.getString(com.hp.common.R.string.minute),
                context.getString(com.hp.common.R.string.second)
            )
            setLineSpacingMultiplier(1.6f)
            isCyclic(true)
        }
        pvTime = picker.build()
        pvTime?.show()
    }

    /**
     * 切换开始/结束时间的选中状态并更新文字颜色
     */
    private fun updateTimeColors(pickerView: View) {
        // Each call flips between start and end.
        selectStart = !selectStart

        if (selectStart) {
            pickerView.findViewById<AppCompatTextView>(R.id.tvStartTime)
                .setTextColor(
                    ContextCompat.getColor(
                        pickerView.context,
                        R.color.color_191f25
                    )
                )
            pickerView.findViewById<AppCompatTextView>(R.id.tvEndTime).setTextColor(
                ContextCompat.getColor(
                    pickerView.context,
                    R.color.color_9a9aa2
                )
            )
        } else {
            pickerView.findViewById<AppCompatTextView>(R.id.tvStartTime).setTextColor(
                ContextCompat.getColor(
                    pickerView.context,
                    R.color.color_9a9aa2
                )
            )
            pickerView.findViewById<AppCompatTextView>(R.id.tvEndTime)
                .setTextColor(
                    ContextCompat.getColor(
                        pickerView.context,
                        R.color.color_191f25
                    )
                )
        }
    }

    /**
     * 重置本月的时间范围文本和状态
     */
    private fun clearMonthRange() {
        startTimeText = ""
        endTimeText = ""
    }

    /**
     * 重置本周的时间范围文本和状态
     */
    private fun clearWeekRange() {
        startTimeText = ""
        endTimeText = ""
    }

    /**
     * 选择单位并显示效果
     * @param type 选中项type
     * @param textView 选中项view
     */
    private fun selectType(type: Int, textView: AppCompatTextView) {
        // Picking the current week or month again sets type 0, while custom never toggles off.
        // Example: with selectedType 2, tapping month gives 0, and tapping it again gives 2.
        val innerType = if (selectedType == type && type != 3) {
            textView.setBackgroundResource(R.drawable.bg_round_2_rect_f5f7fb)
            0
        } else {
            textView.setBackgroundResource(R.drawable.bg_round_2_rect_e9f2ff)
            // If the previous button is the tapped one, it is left alone; otherwise it is reset,
            // and a custom button gets its hint back.
            selectedTextView?.apply {
                if (this == textView) {
                    return@apply
                }
                setBackgroundResource(R.drawable.bg_round_2_rect_f5f7fb)
                if (selectedType == 3) {
                    text = context.getString(R.string.approval_time_range_hint)
                }
            }
            type
        }
        // The tapped view is kept even when it is deselected, so the next tap on it matches the
        // equality check above.
        selectedType = innerType
        selectedTextView = textView
    }

    /**
     * 应用当前选中的type，重置对应状态和显示文本
     */
    private fun applyType() {
        // Week, month and all carry no explicit dates, so their text is emptied; the button
        // handlers only reach 0, 1 or 2 here.
        when (selectedType) {
            1 -> clearWeekRange()
            2 -> clearMonthRange()
            3 -> updateCustomRangeText()
            0 -> clearAllRange()
            else -> {
                /**
                 * do nothing...
                 */
            }
        }
    }

    /**
     * 更新按自定义日期范围的选项文本
     */
    @SuppressLint("SetTextI18n")
    private fun updateCustomRangeText() {
        // A missing date gives empty text, which notifyFilterChanged passes on without a time.
        startTimeText =
            startDate?.time?.let {
                simpleDateFormat.format(it)
            } ?: ""
        endTimeText =
            endDate?.time?.let {
                simpleDateFormat.format(it)
            } ?: ""
        // The custom button shows the chosen range until another button is picked.
        findViewById<AppCompatTextView>(R.id.tvCustom).text =
            "$startTimeText - $endTimeText"
    }

    /**
     * 重置按全部的时间范围文本和状态
     */
    private fun clearAllRange() {
        startTimeText = ""
        endTimeText = ""
    }
}
