/*
 * Lets the user pick departments by moving down an organization tree, with one fragment per level
 * and a horizontal path bar above the list. initData runs a fixed order: title, organization
 * fetch, path bar, close button, data load, then the LiveData observers. The view model drives
 * navigation through selectionState events. Kind 0 pushes a child level as a back-stack entry
 * named after that child. Kind 1 pops back to a named level. The path bar and close button are
 * shown or hidden from the state's count, and confirming sends the selection with the call id and
 * closes the screen.
 */
package com.hp.organization.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.billy.cc.core.component.CCUtil
import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.getCcCallId
import com.hp.core.util.onClick
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.organization.R
import com.hp.organization.adapter.OrgLevelAdapter
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.presenter.OrganizationViewModel
import com.hp.organization.select.SelectDepartmentFragment
import kotlinx.android.synthetic.main.org_activity_select_department.*

class SelectDepartmentActivity : GoActivity<OrganizationViewModel>() {


    // Starts empty; root and child entries are appended by the observers and removed again when
    // levels are popped.
    private val pathAdapterLazy by lazy { OrgLevelAdapter(arrayListOf()) }
    private val multiSelectLazy by lazy {
        // Multi-select is on unless the caller passes false.
        CCUtil.getNavigateParam<Boolean>(this, "PARAMS_ANY", null) ?: true
    }
    private val dataFromBusinessSystemLazy by lazy {
        // When absent, data comes from loadDataByType rather than the business-system load.
        CCUtil.getNavigateParam<Boolean>(this, "PARAMS_BOOL", null) ?: false
    }


    private fun showChild(item: OrganizationChild) {
        item.childs?.let {
            // A null or empty childs list pushes no level, so only branches with children can be
            // opened.
            if (it.size == 0)
                return
            val childFragment = SelectDepartmentFragment()

            // Naming the back-stack entry after the child lets popBackStackTo find it later by
            // name.
            supportFragmentManager.beginTransaction()
                .replace(R.id.contentFrameLayout, childFragment, item.name)
                .addToBackStack(item.name)
                .commit()
            childFragment.showChildren(item.childs,
                viewModel.getSelectMode(),
                isMultiSelect)
        }
    }


    override fun getLayoutContent(): Any = R.layout.org_activity_select_department

    // The depth is read before super pops. For example, with two pushed levels the view model sees
    // 2, which still counts the level being left.
    override fun onBackPressed() {
        viewModel.onBackStackChanged(getBackStackDepth())
        super.onBackPressed()
    }

    // The root level is added without a back-stack entry, so back from the root falls through to
    // the activity's default back handling.
    private fun showOrganization(item: Organization, selectMode: Int) {
        val departmentListFragment = SelectDepartmentFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.contentFrameLayout, departmentListFragment, item.name)
            .commit()
        departmentListFragment.showChildren(item.childs, selectMode, isMultiSelect)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupTitle()
        loadOrganization()
        setupPathRecycler()
        bindCloseButton()
        loadData()
        observeLiveData(savedInstanceState)

    }

    private fun getBackStackDepth(): Int {
        // Runs queued commits first so that just-committed levels are counted.
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.backStackEntryCount
    }

    // The business org id comes from the view model and the other ids come from navigate params;
    // any param that is absent stays null.
    private fun buildBusinessSystemParams(): BusinessSystemParams {
        val departMentId: Long? = CCUtil.getNavigateParam(this, "PARAMS_ID_2", null)
        val entCode: String? = CCUtil.getNavigateParam(this, "PARAMS_ID_3", null)
        val displayRuleLongVerId: Long? = CCUtil.getNavigateParam(this, "PARAMS_ID_4", null)
        val displayRuleType: String? = CCUtil.getNavigateParam(this, "PARAMS_TYPE_2", null)
        return BusinessSystemParams(displayRuleLongVerId,
            departMentId,
            viewModel.getBusinessOrgId(),
            entCode,
            displayRuleType)
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {

        // The selection is confirmed before finish, so the caller gets the result tagged with this
        // call id.
        viewModel.confirmSelection(getCcCallId())
        finish()
    }


    private val isDataFromBusinessSystem get() = dataFromBusinessSystemLazy

    private val pathAdapter get() = pathAdapterLazy

    private val isMultiSelect get() = multiSelectLazy

    private fun bindCloseButton() {
        // Does the same as tapping path position 0.
        tvClosePathBtn.onClick {
            viewModel.onBackToRoot()
        }
    }

    private fun observeLiveData(savedInstanceState: Bundle?) {
        viewModel.childAddedEvent().observe(this, Observer { child ->
            if (child != null) {
                // Appended after the existing entries, so position 0 stays the root; a click on
                // position 0 returns to the root.
                pathAdapter.addData(child)
            }
        })

        viewModel.navigationEvent().observe(this,
            Observer { nav ->
                if (nav != null) {
                    // After recreation the fragment manager restores its own fragments, so adding
                    // the root again would stack a duplicate.
                    if (savedInstanceState == null) {
                        showOrganization(nav.organization, nav.selectMode)
                    }
                }
            })

        viewModel.selectedCount().observe(this,
            Observer {
                // A count of 0 adds no suffix, and 3 adds "（3）" to the button text.
                it?.let { count ->
                    findViewById<AppCompatTextView>(R.id.tvHighLightMenu).text = getString(R.string.org_text_select_complete_button,
                        if (count > 0) "（$count）" else "")
                }
            })

        viewModel.selectionState().observe(this, Observer { state ->
            if (state != null) {
                // The adapter is updated before navigation so its highlight and entries match the
                // level being shown.
                updateAdapter(state)
                updatePathVisibility(state)
                handleNavigation(state)
                updateCloseButton(state)
            }
        })
    }

    private fun updateCloseButton(state: OrganizationViewModel.SelectionState) {
        // Hidden at the root (count 0) because there is nothing to close back to.
        tvClosePathBtn.visibility = if (state.count < 1) View.GONE else View.VISIBLE

    }

    // kind 0: a level was added, 1: levels were removed
    private fun handleNavigation(state: OrganizationViewModel.SelectionState) {
        // Kinds other than 0 and 1 only update the path bar and buttons.
        when (state.kind) {
            0 -> {
                val child = state.child
                if (child != null) {
                    showChild(child)
                }
            }
            1 -> {
                val children = state.children
                if (children != null) {
                    popBackStackTo(children)
                }
            }
        }
    }

    private fun updateAdapter(state: OrganizationViewModel.SelectionState) {
        // Position 0 is the root, so a count of 2 highlights the second pushed level.
        pathAdapter.selectedPosition = state.count
        if (state.kind == 0) {
            val child = state.child
            if (child != null) {
                pathAdapter.addChild(child)
            }
        } else {
            val children = state.children
            if (children != null) {
                for (child in children) {
                    // Every removed child leaves the path bar, while popBackStackTo only needs the
                    // first one's name.
                    pathAdapter.remove(child)
                }
            }
        }
    }

    private fun updatePathVisibility(state: OrganizationViewModel.SelectionState) {
        // At the root the path bar is hidden and only the list shows.
        pathRecycler.visibility = if (state.count > 0) View.VISIBLE else View.GONE
    }

    private fun setupPathRecycler() {
        pathRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pathRecycler.adapter = pathAdapter
        pathAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Position 0 is the root entry, which holds no OrganizationChild, so it gets its
                // own branch.
                if (position == 0) {
                    viewModel.onBackToRoot()
                    return
                }
                (adapter?.getItem(position) as OrganizationChild?)?.let {
                    viewModel.onChildClick(it)
                }

            }
        })
    }

    private fun setupTitle() {

        val organizationType: Int? = CCUtil.getNavigateParam(this, "PARAMS_TYPE", null)
        // Type 0 gets the department title; any other value, including a missing param, gets the
        // role title.
        val titleResId = when (organizationType) {
            0 -> R.string.org_title_default_select_department
            else -> R.string.org_title_default_select_role
        }
        setCenterTitleRes(titleResId)

    }

    // The entry named after the first removed child is popped together with everything pushed
    // after it. For example, with root > A > B and children [A, B], the list returns to the root.
    private fun popBackStackTo(children: List<OrganizationChild>?) {
        // 1: pop inclusive of the named entry
        supportFragmentManager.popBackStack(children!![0].name, 1)
    }

    private fun loadData() {
        val organizationType: Int? = CCUtil.getNavigateParam(this, "PARAMS_TYPE", null)
        // Defaults to -1 when absent, and the elvis below keeps -1 if null comes back.
        val typeAdd: Int? = CCUtil.getNavigateParam(this, "PARAMS_TYPE_ADD", -1)
        // Type 0 maps to 3 and everything else, including null, maps to 31.
        val type = when (organizationType) {
            0 -> 3
            else -> 31
        }
        // Only one of the two loads runs, chosen by the business-system flag.
        if (isDataFromBusinessSystem) {
            viewModel.loadBusinessSystemData(buildBusinessSystemParams())
        } else {
            viewModel.loadDataByType(type, typeAdd ?: -1)
        }
    }

    private fun loadOrganization() {
        // A missing id is passed to the view model as null.
        val organizationId: Long? = CCUtil.getNavigateParam(this, "PARAMS_ID", null)
        viewModel.fetchOrganization(organizationId)
    }
}
