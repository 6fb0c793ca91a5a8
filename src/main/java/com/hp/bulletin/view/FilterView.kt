/*
 * Combines a keyword field, a checkable list of team and group entries in FilterViewGroupAdapter,
 * and a DateRangeView into one filter panel. A tap on the filter button builds a FilterData from
 * all three and passes it to the registered OnActionListener. The reset button clears all three
 * and then notifies the listener. setBulParams replaces the list entries, and setFilterData pushes
 * a saved FilterData back into the views.
 */
package com.hp.bulletin.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.hp.bulletin.R
import com.hp.bulletin.adapter.FilterViewGroupAdapter
import com.hp.bulletin.model.entity.CombineData
import com.hp.bulletin.model.entity.FilterData
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.onClick
import com.hp.core.util2.ToastUtils
import kotlinx.android.synthetic.main.bul_view_filter.view.*

class FilterView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    private var keyword: String? = null
    private val groupAdapter: FilterViewGroupAdapter by lazy { FilterViewGroupAdapter() }
    private var listener: OnActionListener? = null

    // Rebuilt on every read. A null id list means every entry is checked, so no restriction
    // applies.
    private val outputData: FilterData
        get() {
            val teamIds = collectSelectedIds(true)
            val groupIds = collectSelectedIds(false)

            return FilterData(
                keyword = keyword,
                teamIds = teamIds?.toMutableList(),
                groupIds = groupIds,
                startTime = dateRangeView.startTime,
                endTime = dateRangeView.endTime
            )
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context, R.layout.bul_view_filter, this)
        // Passing null leaves the adapter's data untouched; entries arrive later through
        // setBulParams.
        initViews(null)
    }

    // null when everything is checked
    private fun collectSelectedIds(teams: Boolean): List<Long>? =
        if (groupAdapter.isAllChecked().not()) {
            // A missing id becomes -1L and is then filtered out; for example, ids 3 and null give
            // a list holding only 3.
            groupAdapter.getCheckedItems(teams).map {
                it.id ?: -1L
            }.filter { it != -1L }
        } else {
            null
        }

    private fun setupRecycler(list: List<CombineData>?) {
        list?.let { groupAdapter.resetData(it) }
        // One span in the vertical direction makes a single column.
        groupRecycler.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        groupRecycler.adapter = groupAdapter
    }

    private fun initViews(list: List<CombineData>?) {
        setupRecycler(list)
        bindListeners()
    }

    private fun bindListeners() {
        // The keyword follows every text change, including setText calls from resetFilters and
        // setFilterData, so after a reset it is "" rather than null.
        etSearch.addTextChangedListener(afterTextChanged = {
            keyword = it?.toString()
        })
        ivCheckAll.onClick {
            groupAdapter.toggleCheckAll()
        }

        resetBtn.onClick {
            resetFilters()
            listener?.onReset()
        }

        filterBtn.onClick {
            // With no listener registered, the filter button does nothing, not even the warning
            // toast.
            listener?.let {
                // Filtering is refused while no entry is checked.
                if (groupAdapter.isNoneChecked()) {
                    val message: CharSequence? = context.getString(R.string.bul_pick_at_least_one)
                    if (!message.isNullOrEmpty()) {
                        ToastUtils.showToast(context, message)
                    }
                } else {
                    it.onFilter(outputData)
                }
            }
        }
    }

    private fun resetFilters() {
        etSearch.setText("")
        groupAdapter.clearChecked()
        dateRangeView.clearDates()
    }

    fun setBulParams(list: List<CombineData>?) {
        if (list != null) {
            groupAdapter.resetData(list)
        } else {
            groupAdapter.clearData()
        }
    }

    fun setFilterData(data: FilterData) {
        // A null keyword or time leaves the current text untouched, while the checked ids are
        // always replaced.
        data.keyword?.let { etSearch.setText(it) }
        groupAdapter.setCheckedIds(data.teamIds, data.groupIds)
        data.startTime?.let { dateRangeView.setStartTime(it) }
        data.endTime?.let { dateRangeView.setEndTime(it) }
    }

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    interface OnActionListener {
        fun onReset()
        fun onFilter(filterData: FilterData)
    }
}
