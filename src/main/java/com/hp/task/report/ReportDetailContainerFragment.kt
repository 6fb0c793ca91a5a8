/*
 * Shows a swipeable pager of report details for one task and user, opened through launch, which
 * packs ids into a bundle for a single-fragment host activity. On view setup the fragment settles
 * the user id, and when the task id is 0 it first asks the presenter for the task id and reporter
 * by report id. The loaded list feeds the pager adapter, and the page whose report id matches the
 * passed one opens first.
 */
package com.hp.task.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.hp.common.R
import com.hp.common.ui.ReportDetailPagerFragment
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.task.component.Navigator
import com.hp.task.model.entity.ReportDetail
import com.hp.task.viewmodel.TaskPresenter

class ReportDetailContainerFragment :
    ReportDetailPagerFragment<TaskPresenter>() {
    companion object {
        fun launch(
            context: Context,
            type: Int,
            reportId: Long,
            taskId: Long,
            userId: Long,
            canShare: Boolean = true,
        ) {
            // These keys must match the ones read back in the lazy fields and initViews; canShare
            // defaults to true.
            val bundle = Bundle()
            bundle.putInt("PARAMS_TYPE", type)
            bundle.putLong("PARAMS_ID", reportId)
            bundle.putLong("PARAMS_ID_2", taskId)
            bundle.putLong("PARAMS_ID_3", userId)
            bundle.putBoolean("PARAMS_BOOL", canShare)

            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ReportDetailContainerFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Read from the host activity's intent, not from the fragment arguments, and defaults to 0.
     */
    private val reportType by lazy {
        activity?.intent?.getIntExtra(
            "PARAMS_TYPE", 0
        )// activity中传递的数据
    }
    private val id by lazy {
        arguments?.getSerializable("PARAMS_ID") as? Long
    }
    private val taskId by lazy {
        arguments?.getSerializable("PARAMS_ID_2") as? Long
    }
    private val currentCanShare by lazy {
        arguments?.getSerializable("PARAMS_BOOL") as? Boolean
    }

    private var userId: Long? = null
    private var reportDetails: MutableList<ReportDetail> = mutableListOf()

    override fun getLayout(): Any = R.layout.fragment_report_detail_container


    override fun initViews(view: View, savedInstanceState: Bundle?) {
        userId = arguments?.getSerializable("PARAMS_ID_3") as? Long
        // A passed user id of 0 means the current user; a missing one stays null.
        if (userId == 0L) {
            userId = Navigator.getCurrentUser().id
        }
        // A missing task id is null, not 0, so it takes the else branch and loads with null.
        if (taskId == 0L) {
            // 没有任务id时，先根据汇报id查出任务id和汇报人
            viewModel.loadTaskIdAndUser(id) {
                it?.let {
                    loadReportDetails(it.taskId, it.reportUserId)
                }
            }
        } else {
            loadReportDetails(taskId, userId)
        }
    }

    override fun loadData() {
    }

    private fun loadReportDetails(taskId: Long?, userId: Long?) {
        viewModel.loadTaskReports(taskId, userId) {
            if (it != null) {
                reportDetails.addAll(it)
                reportDetails = reportDetails.toMutableList()
                var pos = 0
                // If several report ids match, the last index wins; with no match the pager opens
                // at page 0. Only matched reports get the share flag, which defaults to true.
                reportDetails.forEachIndexed { index, reportDetail ->
                    if (reportDetail.reportId == id) {
                        reportDetail.canShare = currentCanShare ?: true
                        pos = index
                    }
                }

                // The pager is built only after data arrives, so getCount reads the filled list.
                initPager()
                showPage(pos)
            }
        }
    }

    override fun createPagerAdapter() =
        object : FragmentStatePagerAdapter(
            childFragmentManager
        ) {
            override fun getCount() = reportDetails.size

            override fun getItem(position: Int): Fragment {
                return ReportDetailFragment.Launcher.newInstance(reportDetails[position])
            }

            // Skipping the super call leaves created pages in place instead of removing them.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // 不销毁页面
            }
        }
}
