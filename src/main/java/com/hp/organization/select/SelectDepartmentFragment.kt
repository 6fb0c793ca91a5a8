/*
 * Displays one level of organization children and passes the user's taps to OrganizationViewModel
 * instead of tracking selection itself. Rows arrive only through showChildren, which appends them
 * to an adapter that starts empty, and loadData fetches nothing. Row clicks go to selectItem, and
 * checkbox changes go to checkItem, uncheckItem or singleSelect, depending on the multi-select
 * flag.
 */
package com.hp.organization.select

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.organization.R
import com.hp.organization.adapter.OrgSelectAdapter
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.presenter.OrganizationViewModel
import kotlinx.android.synthetic.main.org_fragment_select_department.*

class SelectDepartmentFragment : BaseToolbarFragment<OrganizationViewModel>() {

    private val departPostAdapter by lazy {
        OrgSelectAdapter(arrayListOf())
    }

    override fun onPreInit() {
        setUseActivityViewModel(true)
    }


    override fun getLayout(): Any = R.layout.org_fragment_select_department

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = departPostAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        departPostAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = adapter.getItem(position) as OrganizationChild
                viewModel.selectItem(item)
            }
        }
        // In single-select mode isChecked is ignored, and every change goes to singleSelect
        // whether the box was checked or unchecked.
        departPostAdapter.setCheckListener { isMultiSelect, item, isChecked ->
            if (isMultiSelect) {
                if (isChecked) {
                    viewModel.checkItem(item)
                } else {
                    viewModel.uncheckItem(item)
                }
            } else {
                viewModel.singleSelect(item)
            }
        }

    }

    // Null children leave the adapter and its modes untouched.
    fun showChildren(children: List<OrganizationChild>?, selectMode: Int, multiSelect: Boolean) {
        if (children != null) {
            // addData appends, so each call adds to the rows already listed instead of replacing
            // them.
            departPostAdapter.selectMode = selectMode
            departPostAdapter.multiSelect = multiSelect
            departPostAdapter.addData(children)
        }
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
