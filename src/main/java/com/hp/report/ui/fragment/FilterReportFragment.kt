/*
 * Provides a filter panel that collects a search name, checked report types and a start and end
 * date, and hands them to a single listener. The buttons and date fields are wired up after
 * inflation. populate fills the panel from earlier values. The filter and reset buttons both go
 * through filterOrReset: reset clears every input and reports all nulls, while filter reports the
 * trimmed current values.
 */
package com.hp.report.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.DateTimePicker
import com.hp.core.util.onClick
import com.hp.core.util.config
import com.hp.report.R
import com.hp.report.adapter.ReportTypeAdapter
import com.hp.report.model.entity.ReportType
import kotlinx.android.synthetic.main.report_fragment_filter_report.view.*
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 报告筛选
 */
class FilterReportFragment(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    private val adapterLazy = lazy { ReportTypeAdapter() }
    private var filterListener: ((name: String?, templateIds: String?, templateNames: List<String>?, filterTypes: List<Int>?, startTime: String?, endTime: String?) -> Unit)? =
        null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated into this view before listeners are bound, because the synthetic
        // view lookups need the child views to exist.
        View.inflate(context, R.layout.report_fragment_filter_report, this)
        bindListeners()
    }

    private fun bindListeners() {
        resetBtn?.onClick {
            filterOrReset(true)
        }

        filterBtn?.onClick {
            filterOrReset(false)
        }

        tvStartTime?.onClick {
            setTime(it)
        }

        tvEndTime?.onClick {
            setTime(it)
        }
    }

    private fun filterOrReset(isReset: Boolean) {
        if (isReset) {
            etSearch.setText("")
            adapterLazy.value.uncheckAll()
            tvStartTime.text = ""
            tvEndTime.text = ""
        }
        val checkedTypes = adapterLazy.value.getCheckedTypes()
        // On reset every reported value is null rather than empty, so the listener can tell a
        // reset apart from an empty filter.
        val name = if (isReset) null else etSearch.text.toString().trim()
        val stime = if (isReset) null else tvStartTime.text.toString().trim()
        val etime = if (isReset) null else tvEndTime.text.toString().trim()
        // The checked types feed three parallel results: two checked types with template ids a and
        // b give templateIds "a,b", with their filter types and names as lists in the same order.
        val filterTypeIds = if (isReset) null else checkedTypes.map { it.filterType.toInt() }
        val templateIds = if (isReset) null else checkedTypes.joinToString(",") { it.templateId }
        val templateNames = if (isReset) null else checkedTypes.map { it.name }
        filterListener?.invoke(name, templateIds, templateNames, filterTypeIds, stime, etime)
    }

    fun setFilterListener(filterListener: (name: String?, templateId: String?, templateNames: List<String>?, filterTypes: List<Int>?, stime: String?, etime: String?) -> Unit): FilterReportFragment {
        this.filterListener = filterListener
        return this
    }

    fun populate(
        name: String?,
        list: List<ReportType>?,
        templateNames: List<String>?,
        stime: String?,
        etime: String?
    ) {
        etSearch.setText(name)
        // Moves the cursor to the end of the restored name.
        name?.let { etSearch.setSelection(it.length) }
        adapterLazy.value.resetData(list ?: emptyList())
        groupRecycler.config(adapterLazy.value, itemDecoration = null)
        // Checks are applied after resetData so they match against the new list.
        adapterLazy.value.checkByNames(templateNames)
        tvStartTime.text = stime
        tvEndTime.text = etime
    }

    private fun setTime(tv: AppCompatTextView) {
        val calendar: Calendar = Calendar.getInstance()
        val dateTimePicker = DateTimePicker
        dateTimePicker.setDate(calendar)

        // Only the first three of the six picker type flags are enabled.
        dateTimePicker.setType(booleanArrayOf(true, true, true, false, false, false))
        dateTimePicker.showWithClear(
            context, null, {
                tv.text = DateFormatter.formatDate(it, SimpleDateFormat("yyyy/MM/dd"))
            }
        ) {
            // The clear action empties the field, which filterOrReset then reports as an empty
            // string.
            tv.text = ""
        }
    }

}
