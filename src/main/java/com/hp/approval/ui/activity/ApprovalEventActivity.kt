/*
 * Shows approval events in a two-column grid for one selected organization and opens an approval
 * screen when an event is tapped. initData picks where organizations come from: a nonzero company
 * id loads them and keeps only the matching one, otherwise a navigation list, an intent list or a
 * loaded list is used and the first entry is selected. Views are built before observeViewModel
 * runs, because the events observer casts the recycler's adapter. Any result returned from a
 * launched approval sets a flag, so back navigation reports RESULT_OK.
 */
package com.hp.approval.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CCUtil
import com.hp.approval.R
import com.hp.approval.adapter.ApprovalEventAdapter
import com.hp.approval.model.entity.ApprovalEventSubItem
import com.hp.approval.model.entity.MultiItem
import com.hp.approval.viewmodel.ApprovalEventViewModel
import com.hp.common.model.entity.ApprovalSourceModel
import com.hp.common.model.entity.Organization
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.SelectOrganizationRecycler
import com.hp.core.util2.Logger
import com.hp.core.util.onClick
import com.hp.core.util.setDrawable

class ApprovalEventActivity : GoActivity<ApprovalEventViewModel>() {

    /**
     * Set by any onActivityResult call, whatever the request or result code, and read only in
     * onBackPressed.
     */
    private var resultChanged = false

    private val tvTitle: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.commonToolbarCenterTitle)
    }
    private val organization: ArrayList<Organization>? by lazy {
        CCUtil.getNavigateParam<ArrayList<Organization>?>(this@ApprovalEventActivity, "PARAMS_LIST", null)
    }
    /**
     * A PARAMS_COMPANY_ID extra that is not a Long casts to null, the same as a missing extra.
     */
    private val companyId: Long? by lazy {
        if (intent.hasExtra("PARAMS_COMPANY_ID")) {
            intent.getSerializableExtra("PARAMS_COMPANY_ID") as? Long?
        } else {
            null
        }
    }

    /**
     * Forwarded unchanged as PARAMS_JSON to every approval opened from the grid.
     */
    private val approvals: ApprovalSourceModel? by lazy {
        CCUtil.getNavigateParam<ApprovalSourceModel?>(this@ApprovalEventActivity, "PARAMS_BEAN", null)
    }

    /**
     * The grid has 2 spans, so an item's itemSpanSize of 2 fills a row and 1 takes half. Because
     * of the non-null assertion, a missing item or a null span size throws.
     */
    private class SpanSizeLookup(val adapter: ApprovalEventAdapter) : BaseQuickAdapter.SpanSizeLookup {

        override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
            val item = adapter.getItem(position) as MultiItem?
            return item?.itemSpanSize!!
        }
    }

    private fun setupRecycler() {
        val eventGridLayoutManager = GridLayoutManager(this, 2)
        val datas = ArrayList<MultiItem>()
        // Starts with an empty list; the events observer later replaces its data through
        // setNewData.
        val adapter = ApprovalEventAdapter(datas)
        adapter.setSpanSizeLookup(SpanSizeLookup(adapter))
        findViewById<RecyclerView>(R.id.eventRecycler).layoutManager = eventGridLayoutManager
        findViewById<RecyclerView>(R.id.eventRecycler).adapter = adapter
        adapter.setOnItemClickListener(eventAdapterItemClickListener)
    }

    private fun setupEmptyTips() {
        findViewById<AppCompatTextView>(R.id.tvEmptyBigTips).text = getString(R.string.approval_no_approval_event)
        findViewById<AppCompatTextView>(R.id.tvEmptyMiddleTips).text = getString(R.string.approval_set_event_on_pc)
        findViewById<AppCompatTextView>(R.id.tvEmptyMiddleTipsRow2).text = getString(R.string.approval_set_event_on_pc_row_2)
    }

    private fun observeViewModel() {
        viewModel.titleChangeLiveData.observe(this@ApprovalEventActivity, Observer<String?> {
            tvTitle.text = it
        })
        // An update with only type-0 items, for example headers without events, still shows the
        // empty view and clears the adapter.
        viewModel.eventsLiveData.observe(this@ApprovalEventActivity, Observer<List<MultiItem>?> {
            if (isEventListEmpty(it)) {
                findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                (findViewById<RecyclerView>(R.id.eventRecycler).adapter as ApprovalEventAdapter).setNewData(null)
            } else {
                findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
                (findViewById<RecyclerView>(R.id.eventRecycler).adapter as ApprovalEventAdapter).setNewData(it)
                Logger.e("item ----> " + findViewById<RecyclerView>(R.id.eventRecycler).adapter!!.itemCount)
            }
        })
    }

    private fun setupOrgRecycler() {
        // Reads whatever the view model holds at this point, so setOrganizations or
        // applyOrganizations has to provide the list for the picker.
        findViewById<SelectOrganizationRecycler>(R.id.orgRecycler).setData(viewModel.getOrganizations())
        findViewById<SelectOrganizationRecycler>(R.id.orgRecycler).setOnItemClickListener { position, _ ->
            viewModel.onOrganizationSelected(position)
            findViewById<SelectOrganizationRecycler>(R.id.orgRecycler).collapse()
        }
    }

    private fun setupViews() {
        setupRecycler()
        setupOrgRecycler()
    }

    /**
     * Keeps only organizations whose id equals companyId; each match sets the title and loads its
     * events. If nothing matches, the view model gets an empty list and no events load.
     */
    private fun applyOrganizations(list: List<Organization>?) {
        val destList = ArrayList<Organization>()
        list?.forEach {
            if (companyId == it.id) {
                tvTitle.text = it.name
                viewModel.loadApprovalEvents(it)
                destList.add(it)
            }
        }
        viewModel.setOrganizations(destList)
    }

    /**
     * Used only when no company id is given, so a single-company screen has no title dropdown.
     */
    private fun setupTitleArrow() {
        tvTitle.setDrawable(right = R.drawable.ic_inverted_triangle)
        tvTitle.onClick {
            findViewById<SelectOrganizationRecycler>(R.id.orgRecycler).toggle()
        }
    }

    private fun initViews() {
        setupEmptyTips()
        setupViews()
    }

    // the list counts as empty when it holds no item of type 1
    private fun isEventListEmpty(list:List<MultiItem>?): Boolean {
        list ?: return true
        if (list.isEmpty()) return true
        val events = list.filter {
            it.itemType == 1
        }
        return events.isEmpty()
    }

    override fun getLayoutContent() = R.layout.approval_activity_approval_event

    /**
     * Any return from StartApprovalActivity counts as a change, including a cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultChanged == false) {
            resultChanged = true
        }
    }

    override fun onBackPressed() {
        if (resultChanged) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    public override fun initData(savedInstanceState: Bundle?) {
        // An id of 0 is treated like a missing id.
        val noCompanyId = companyId == null || companyId == 0L
        if (noCompanyId) {
            // Sources are tried in order: navigation param, then the PARAMS_LIST intent extra,
            // then loading. An empty navigation list finishes the activity without trying the
            // later sources.
            organization?.let {
                if (it.isNotEmpty()) {
                    setOrganizations(it)
                    setupTitleArrow()
                    initViews()
                    observeViewModel()
                    // Selects index 0, so the first organization drives the title and the events
                    // shown.
                    resetSelection()
                } else {
                    finish()
                }
            } ?: run {
                val orgs = if (intent.hasExtra("PARAMS_LIST")) {
                    intent.getSerializableExtra("PARAMS_LIST") as? ArrayList<Organization>
                } else {
                    null
                }
                if (orgs != null && orgs.isNotEmpty()) {
                    setOrganizations(orgs)
                    setupTitleArrow()
                    initViews()
                    observeViewModel()
                    resetSelection()
                } else {
                    // The loaded list may be null; it is copied into a fresh list, and an empty
                    // result closes the activity.
                    viewModel.loadOrganizations {
                        val list = ArrayList<Organization>()
                        if (it != null) {
                            list.addAll(it)
                        }
                        if (list.isNotEmpty()) {
                            setOrganizations(list)
                            setupTitleArrow()
                            initViews()
                            observeViewModel()
                            resetSelection()
                        } else {
                            finish()
                        }
                    }
                }
            }
        } else {
            // Views and observers are set up inside the callback, before applyOrganizations
            // filters the loaded list down to companyId.
            viewModel.loadOrganizations {
                initViews()
                observeViewModel()
                applyOrganizations(it)
            }
        }
    }

    private fun resetSelection() {
        viewModel.onOrganizationSelected(0)
    }

    private fun setOrganizations(organizations: ArrayList<Organization>) {
        viewModel.setOrganizations(organizations)
    }

    companion object Launcher {
        /**
         * A null or 0 companyId sends initData down the organization-list path instead of the
         * single-company path.
         */
        fun start(context: Context, needUnlock: Boolean, companyId: Long?) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, ApprovalEventActivity::class.java, arrayOf("PARAMS_TYPE" to needUnlock, "PARAMS_COMPANY_ID" to companyId))
        }
    }

    /**
     * Header items of type 0 ignore clicks; every other item is treated as an
     * ApprovalEventSubItem, and a different type would fail the cast.
     */
    private val eventAdapterItemClickListener: OnItemClickListener by lazy {
        object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = adapter.getItem(position) as MultiItem
                // only sub items open an approval
                if (item.itemType == 0) {
                    return
                }
                val approvalEvent = (item as ApprovalEventSubItem).event
                // Uses request code 0; whatever that screen returns flips resultChanged through
                // onActivityResult.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(this@ApprovalEventActivity, StartApprovalActivity::class.java, 0, arrayOf("PARAMS_BEAN" to approvalEvent, "PARAMS_JSON" to approvals))
            }

        }
    }
}
