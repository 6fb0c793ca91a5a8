/*
 * Shows a task's approval records as a paged list and lets the user start a new approval for that
 * task. The static start method packs a TaskDetail into the bundle read by initViews, which stores
 * the check id, builds the single organization and loads page 0. Swipe refresh and an
 * ApprovalRefreshEvent on RxBus both reset pageIndex and rebuild the list. Scrolling to the end
 * fetches the next 20-item page and appends it. ApprovalAdapter turns numeric status codes into a
 * label and a colour.
 */
package com.hp.task.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.common.model.entity.ApprovalRefreshEvent
import com.hp.common.model.entity.ApprovalSourceModel
import com.hp.common.model.entity.Organization
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.loadHeadImage
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.approval.Approval
import com.hp.task.approval.ApprovalData
import com.hp.task.component.Navigator
import com.hp.task.model.entity.TaskDetail
import com.hp.task.viewmodel.TaskCheckViewModel
import kotlinx.android.synthetic.main.task_approval_item.view.*

class ApprovalFragment : BaseToolbarFragment<TaskCheckViewModel>(titleRes = R.string.task_approval) {

    // Filled by bindTaskDetail with one entry built from the task's ascription fields and handed
    // as-is to Navigator.launchApproval.
    private var organizations: ArrayList<Organization>? = arrayListOf()
    private var ascriptionId: Long? = null
    private var taskName: String = ""
    // Fixed type filter sent unchanged with every loadCheckSummary request.
    private val approvalTypes = arrayListOf(1)
    companion object {
        // Opens the fragment inside SingleFmActivity, which receives the fragment class name and a
        // bundle holding the TaskDetail under PARAMS_BEAN.
        fun start(context: Context, taskDetail: TaskDetail) {
            val bundle = Bundle().apply { putSerializable("PARAMS_BEAN", taskDetail) }
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ApprovalFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }

    private var pageIndex = 0
    private var adapter: ApprovalAdapter? = null

    override fun getLayout(): Any = R.layout.task_approval_fragment

    override fun initViews(rootView: View, bundle: Bundle?) {
        // If the arguments hold no TaskDetail, nothing is loaded and no listeners are attached.
        val task = arguments?.getSerializable("PARAMS_BEAN") as? TaskDetail
        task?.let {
            viewModel.setCheckId(it.id)
            bindTaskDetail(it)
            // The click is wired for every task, but bindTaskDetail only makes the button visible
            // when flag is 1.
            requireView().findViewById<LinearLayout>(R.id.tvLaunch).onClick {
                Navigator.launchApproval(hostActivity, getOrganizations(), ApprovalSourceModel(taskName, 1, viewModel.getCheckId(), 0L, 1))
            }
            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light)
            // Any ApprovalRefreshEvent posted while subscribed reloads from page 0, as a manual
            // refresh does.
            RxBus.getInstance().subscribe(this, ApprovalRefreshEvent::class.java) {
                setPageIndex(0)
                resetPageAndLoad()
            }
            refreshLayout.setOnRefreshListener {
                setPageIndex(0)
                resetPageAndLoad()
            }
        }
    }

    // Left empty because the first load starts from bindTaskDetail once the task is known.
    override fun loadData() {}

    private fun bindTaskDetail(it: TaskDetail) {
        ascriptionId = it.ascriptionId
        organizations?.add(Organization(ascriptionId, it.ascriptionName, it.ascriptionType))
        taskName = it.name ?: ""
        if (it.flag == 1) {
            requireView().findViewById<LinearLayout>(R.id.tvLaunch).show()
        }
        loadApprovals()
    }

    private fun loadApprovals() {
        requestApprovals {
            // Each call builds a new adapter from the returned page, so a refresh drops any pages
            // appended earlier.
            requireView().findViewById<RecyclerView>(R.id.rcApproval).run {
                layoutManager = LinearLayoutManager(this@ApprovalFragment.context, RecyclerView.VERTICAL, false)
                this@ApprovalFragment.adapter = ApprovalAdapter(it?.approval?.content)
            }
            requireView().findViewById<RecyclerView>(R.id.rcApproval).adapter = adapter
            if (it?.approval?.content != null || it?.approval?.content?.size != 0) {
                adapter?.emptyView = this@ApprovalFragment.inflate(R.layout.empty_view_default_layout, root = null)
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            // A full page is 20 items, so a size above 19 means more may exist: 20 items enable
            // load-more, 13 leave it off.
            val size: Int = it?.approval?.content?.size ?: 0
            if (size > 19) {
                adapter?.setLoadMoreEnable(true)
                adapter?.setOnLoadMoreListener(requireView().findViewById<RecyclerView>(R.id.rcApproval), {
                    loadNextPage()
                })
            }
        }
    }

    // Sends the current zero-based pageIndex with page size 20; the callback receives the parsed
    // data or null.
    private fun requestApprovals(onSuccess: (ApprovalData?) -> Unit) {
        viewModel.loadCheckSummary(approvalTypes, Navigator.getCurrentUser().id, viewModel.getCheckId(), ascriptionId, pageIndex, 20, onSuccess)
    }

    // The index is raised before the request, so after the first page the next call asks for page
    // 1.
    private fun loadNextPage() {
        pageIndex += 1
        loadMoreApprovals()
    }

    private fun loadMoreApprovals() {
        viewModel.loadCheckSummary(approvalTypes, Navigator.getCurrentUser().id, viewModel.getCheckId(), ascriptionId, pageIndex, 20) {}
        // Appends the page; 20 returned items mark the load as complete, fewer mark the end, and
        // null content leaves the load-more state unchanged.
        requestApprovals {
            it?.approval?.content?.let { content ->
                adapter?.addData(content)
            }
            it?.approval?.content?.size?.let {
                applyLoadMoreState(if (it > 19) 1 else 0)
            }
        }
    }

    private fun resetPageAndLoad() {
        pageIndex = 0
        loadApprovals()
    }

    // 0: no more data, 1: page loaded, 2: load failed
    private fun applyLoadMoreState(state: Int) {
        when (state) {
            0 -> adapter?.setLoadMoreEnd()
            1 -> adapter?.setLoadMoreComplete()
            2 -> adapter?.setLoadMoreFail()
        }
    }

    // Returns the fragment's own list, so changes made by the caller show up here.
    fun getOrganizations(): ArrayList<Organization>? = organizations

    fun setPageIndex(index: Int) {
        pageIndex = index
    }

    // Binds one Approval per row from task_approval_item; clicking a row opens that approval's
    // detail by id.
    class ApprovalAdapter(data: List<Approval>? = null) : BaseQuickAdapter<Approval, BaseViewHolder>(R.layout.task_approval_item, data) {

        override fun convert(helper: BaseViewHolder?, item: Approval?) {
            helper?.itemView?.run {
                tvTime.text = item?.approvalCreateTime
                ivHead.loadHeadImage(item?.sponsor)
                approvalType.text = item?.approvalType
                status.text = getStatusText(item?.status)
                status.setTextColor(context.getColorRes(getStatusColor(item?.status)))

                onClick {
                    // The item id is converted to Long before it is passed, and becomes null when
                    // the item or id is null.
                    Navigator.openApprovalDetail(context, 0, item?.id?.toLong(), false, 0)
                }
            }
        }

        /**
         * Codes 3, 4 and 5 share one grey; any other code, including null, yields 0 instead of a
         * colour resource.
         */
        private fun getStatusColor(status: Int?): Int {
            return when (status) {
                0 -> R.color.color_FFC107
                1 -> R.color.color_4caf50
                2 -> R.color.color_F44336
                3 -> R.color.color_9A9AA2
                4 -> R.color.color_9A9AA2
                5 -> R.color.color_9A9AA2
                else -> 0
            }
        }

        /**
         * Maps codes 0 to 5 to fixed labels; any other code, including null, shows an empty
         * string.
         */
        private fun getStatusText(status: Int?): String {
            return when (status) {
                0 -> "审批中"
                1 -> "已同意"
                2 -> "已拒绝"
                3 -> "已撤回"
                4 -> "已回退"
                5 -> "已终止"
                else -> ""
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoadingStarted() {
    }

}
