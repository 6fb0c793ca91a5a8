/*
 * Lists the approvals of one tab page by page and opens the detail screen on tap. The tab type and
 * handled flag come from the arguments bundle written by Factory.newInstance; loadPage records the
 * page index and asks the view model, and the approvalItems observer uses that index to choose
 * between replacing the list (page 0) and appending to it. Pull-to-refresh and onRefresh both
 * start again at page 0.
 */
package com.hp.approval.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.viewmodel.ApprovalViewModel
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder

/**
 * 审批主页的一个选项卡：按 tabType（ApprovalTabType 的值）分页列出审批，点开进入详情。
 */
class TabFragment : BaseToolbarFragment<ApprovalViewModel>() {

    private val tabType by lazy { arguments?.getInt("PARAMS_TYPE") ?: 0 }
    /**
     * Defaults to true when there are no arguments, while tabType defaults to 0.
     */
    private val isHandled by lazy { arguments?.getBoolean("PARAMS_ANY") ?: true }
    /**
     * Set before each request; the observer reads it to tell a first page from a later one.
     */
    private var pageIndex = 0
    private val adapter by lazy { ApprovalItemAdapter() }

    override fun getLayout(): Any = R.layout.approval_fragment_tab

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        val recycler = view.findViewById<RecyclerView>(R.id.approvalRecycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            ApprovalDetailFragment.startFromFragment(this, tabType, adapter.getItem(position))
        }
        // Asks for pageIndex + 1: after page 0 has arrived this requests page 1, then page 2, and
        // so on.
        adapter.setOnLoadMoreListener(recycler) { loadPage(pageIndex + 1) }
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { onRefresh() }
        viewModel.approvalItems.observe(this, Observer { list ->
            view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            // A null list counts as empty: on page 0 it clears the rows, on later pages it adds
            // nothing.
            if (pageIndex == 0) adapter.setNewData(list ?: emptyList()) else adapter.addData(list ?: emptyList())
            // a page with fewer than 10 items is the last one
            if ((list?.size ?: 0) < 10) adapter.setLoadMoreEnd() else adapter.setLoadMoreComplete()
        })
    }

    override fun loadData() {
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        pageIndex = page
        viewModel.fetchApprovalList(tabType, null, page, isHandled)
    }

    /** 重新加载第一页 */
    fun onRefresh() {
        // Does nothing while the fragment has no view.
        if (view != null) loadPage(0)
    }

    private class ApprovalItemAdapter : BaseQuickAdapter<ApprovalItem, BaseViewHolder>(R.layout.approval_item_approval_list) {
        override fun convert(holder: BaseViewHolder, item: ApprovalItem?) {
            item ?: return
            holder.setText(R.id.tvApprovalName, item.getPureName())
            holder.setText(R.id.tvUserName, item.userName)
            holder.setText(R.id.tvApprovalTime, item.time)
            holder.setText(R.id.tvApprovalState, item.getApprovalState())
            // State text and colour both come from the item, so each row's colour follows its own
            // approval state.
            holder.setTextColor(R.id.tvApprovalState, item.getStateTextColor(holder.itemView.context))
        }
    }

    companion object {
        val factory = Factory

        object Factory {
            fun newInstance(tabType: Int, isHandled: Boolean): TabFragment = TabFragment().apply {
                arguments = Bundle().apply {
                    putInt("PARAMS_TYPE", tabType)
                    putBoolean("PARAMS_ANY", isHandled)
                }
            }
        }
    }
}
