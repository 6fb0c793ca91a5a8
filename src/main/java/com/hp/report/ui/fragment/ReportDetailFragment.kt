/*
 * Shows a swipeable pager of work reports centred on one report id. After the views are set up, it
 * asks the view model for the report's type and user, fetches the matching report ids, wraps each
 * in a HistoryWorkReport and opens the page of the requested id. Every ReportRefreshEvent on RxBus
 * reruns the same two-step load, and start builds the argument bundle and hosts the fragment in
 * SingleFmActivity.
 */
package com.hp.report.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.hp.common.ui.ReportDetailPagerFragment
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.finish
import com.hp.report.R

import com.hp.report.model.entity.HistoryWorkReport
import com.hp.report.model.entity.ReportRefreshEvent
import com.hp.report.model.entity.WorkReportTypeUid
import com.hp.report.viewmodel.WorkReportViewModel

class ReportDetailFragment : ReportDetailPagerFragment<WorkReportViewModel>() {

    override fun onToolbarReady(toolbar: Toolbar, tvTip: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvTip)
        toolbar.title = "汇报详情"
    }

    override fun loadData() {
        // Each refresh event rebuilds the reports list and the pager from scratch.
        RxBus.getInstance().subscribe(this, ReportRefreshEvent::class.java, {
            loadReportUids()
        })
    }

    override fun getLayout(): Any = R.layout.fragment_report_detail_container

    override fun initViews(contentView: View, savedInstanceState: Bundle?) {
        loadReportUids()
    }

    override fun createPagerAdapter(): FragmentStatePagerAdapter {
        return object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return reports.size
            }

            override fun getItem(position: Int): Fragment {
                val report = reports[position]
                // The fromShare value passed to every page is 0 or 1, as set by start.
                return WorkReportDetailFragment.newInstance(report, true, fromShare)
            }

            /**
             * Because super is never called, pages that leave the window are not removed from
             * childFragmentManager.
             */
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                //复用Fragment需直接重载取消销毁方法
            }
        }
    }

    private fun loadReportUids() {
        // A null result ends the chain here, with no message and no pager.
        viewModel.loadWorkReportType(reportId) { data: WorkReportTypeUid? ->
            data?.let {
                loadReports(it.type, it.userId)
            }
        }
    }

    private fun loadReports(type: Int?, userId: Long?) {
        viewModel.fetchReportIds(type, reportId, userId, fromShare) { data ->
            if (data.isNullOrEmpty()) {
                showMessage("找不到对应报告")


                finish()
            } else {
                // Clearing first keeps repeated refreshes from duplicating pages.
                reports.clear()
                for (id in data) {
                    reports.add(HistoryWorkReport(id))
                }

                // For ids [5, 7, 9] and reportId 7 this becomes 1. If reportId is not in the list,
                // the first page opens.
                var curPosition = 0
                reports.forEachIndexed { index, report ->
                    if (reportId == report.id) {
                        // Only the requested report gets canShare from the arguments, and it
                        // defaults to true when the key is absent.
                        report.canShare = arguments?.takeIf { it.containsKey("PARAMS_BOOL") }?.getBoolean("PARAMS_BOOL") ?: true
                        curPosition = index
                    }
                }

                // The adapter must exist before showPage can select a position.
                initPager()
                showPage(curPosition)
            }
        }
    }

    private val fromShare: Int by lazy {
        arguments?.takeIf { it.containsKey("PARAMS_TYPE_2") }?.getInt("PARAMS_TYPE_2") ?: 0
    }

    private val reportId: Long? by lazy {
        // start always stores a long and turns a null id into 0, so this is null only when the key
        // is missing.
        arguments?.takeIf { it.containsKey("PARAMS_ID_2") }?.getLong("PARAMS_ID_2")
    }

    private val reports = ArrayList<HistoryWorkReport>()

    companion object {
        fun start(context: Context, id: Long?, fromShare: Boolean? = false, canShare: Boolean = true) {
            val bundle = Bundle()
            bundle.putLong("PARAMS_ID_2", id ?: 0L)
            bundle.putInt("PARAMS_TYPE_2", if (fromShare == true) 1 else 0)
            bundle.putBoolean("PARAMS_BOOL", canShare)
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ReportDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }
}
