/*
 * List page of work reports for one tab. The tab index and company id arrive as arguments, and
 * loadData turns them and the current filter into a WorkReportViewModel request. The observed
 * workReportList is then handed to the list base. setFilter stores the filter fields and restarts
 * from the first page once a view exists. Clicking a row opens the report detail.
 */
package com.hp.report.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserInfoText
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.report.R
import com.hp.report.model.entity.WorkReportItem
import com.hp.report.viewmodel.WorkReportViewModel

/**
 * 汇报列表：第 0 页是我收到的汇报（接口 type 1，汇报给我的），第 1 页是我发出的汇报（接口 type 4，我自己的）。
 * 筛选条件由 WorkReportFragment 的筛选抽屉通过 setFilter 传入。
 */
class WorkReportListFragment : ListFragment<WorkReportViewModel, WorkReportItem>() {

    /**
     * A missing argument falls back to 0, the received-reports tab.
     */
    private val listType: Int by lazy {
        arguments?.takeIf { it.containsKey(TYPE) }?.getInt(TYPE) ?: 0
    }

    private val companyId: Long by lazy {
        // A missing argument falls back to 0L.
        arguments?.takeIf { it.containsKey(COMPANY_ID) }?.getLong(COMPANY_ID) ?: 0L
    }

    private var keyWords: String? = null
    private var templateId: String? = null
    private var filterTypes: List<Int>? = null
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Every row uses the same report item layout.
     */
    override fun getListConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.report_item_work_report)

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setHasDivider(false)
        builder.setEnabled(true)
        builder.setRefreshEnabled(true)
        return builder.build()
    }

    override fun initData() {
        viewModel.workReportList.observe(this, Observer { list ->
            list?.let { setListData(it) }
        })
    }

    override fun loadData(page: Int) {
        // Tab 0 requests type 1 and any other tab requests type 4; the filter types are copied
        // into a new mutable list for each page.
        viewModel.loadWorkReportItems(
            if (listType == 0) 1 else 4,
            companyId,
            page,
            keyWords,
            templateId,
            filterTypes?.toMutableList(),
            startTime,
            endTime
        )
    }

    override fun convert2(holder: BaseViewHolder, item: WorkReportItem) {
        // The avatar view takes both the profile and the user name.
        holder.itemView.findViewById<TextImageView>(R.id.ivHead).loadUserInfoText(item.profile, item.userName)
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.userName
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = item.templateName
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime).text = item.createTime
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // A row whose data is not a WorkReportItem is ignored.
        val item = adapter.data[position] as? WorkReportItem ?: return
        ReportDetailFragment.start(hostActivity, item.reportId)
    }

    /** 应用筛选条件并从第一页重新加载 */
    fun setFilter(
        keyWords: String?,
        templateId: String?,
        filterTypes: List<Int>?,
        startTime: String?,
        endTime: String?
    ) {
        this.keyWords = keyWords
        this.templateId = templateId
        this.filterTypes = filterTypes
        this.startTime = startTime
        this.endTime = endTime
        // Before the view is created the values are only stored, and the first page load picks
        // them up.
        if (view != null) {
            onRefresh()
        }
    }

    companion object {
        private const val TYPE = "PARAMS_TYPE"
        private const val COMPANY_ID = "PARAMS_COMPANY_ID"

        /**
         * type is the tab index (0 received, anything else sent), not the type value sent to the
         * server.
         */
        fun newInstance(type: Int, companyId: Long): WorkReportListFragment {
            return WorkReportListFragment().apply {
                arguments = Bundle().apply {
                    putInt(TYPE, type)
                    putLong(COMPANY_ID, companyId)
                }
            }
        }
    }
}
