/*
 * Shows a group's members as a checkable list and returns the checked ones to the CC caller.
 * loadData reads the group id and the need-myself flag, fetches members through the view model,
 * and showMembers wraps each in a CheckableEntity. Taps toggle items and enable the highlight
 * menu. Pressing that menu sets confirmed and finishes, and onDestroy then sends either the
 * checked members as JSON or an error. initData binds tvHighLightMenu before super.initData, and
 * the lateinit field is read by showMembers and onItemClick.
 */
package com.hp.organization.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.getCcCallId
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util2.JsonUtil
import com.hp.core.util.getDrawableRes
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.organization.R
import com.hp.organization.presenter.OrganizationMemberViewModel

class SelectTeamMemberActivity : GoListActivity<OrganizationMemberViewModel, CheckableEntity>(
        2, R.string.org_title_default_select_member
) {
    //选择类型
    val selectType: Int by lazy {
        // Falls back to 0 when the parameter is missing; the value 1 makes onItemClick clear every
        // other check before toggling, giving single selection.
        CCUtil.getNavigateParam<Int>(this, "COMPONENT_ORGANIZATION_SELECT_TYPE", null) ?: 0
    }

    private var hasChecked = false
    private fun showMembers(list: List<OrganizationMember>?) {
        // Each call replaces showData with a fresh list before appending it, so positions in
        // onItemClick index this latest list.
        showData = ArrayList()
        list?.forEach {
            showData.add(CheckableEntity(it.userName, it))
        }
        appendData(showData)
        // Remembers whether any item arrived checked, so onItemClick keeps the menu enabled even
        // after the user unchecks everything.
        hasChecked = showData.filter { it.isChecked }.isNullOrEmpty().not()
        tvHighLightMenu.isEnabled = showData.any { it.isChecked }
    }

    /**
     * Set only by the highlight menu; onDestroy reads it to choose between a success and an error
     * result.
     */
    private var confirmed = false
    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        confirmed = true
        finish()
    }

    private lateinit var tvHighLightMenu: AppCompatTextView

    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.item_text_mul_selected)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // In single mode, tapping the only checked item first clears it and then toggles it back
        // on, so it stays checked.
        if (selectType == 1) {
            showData.forEach {
                it.isChecked = false
            }
            adapter.notifyDataSetChanged()
        }
        val item = showData[position]
        item.toggle()
        // Updates the tapped row's view directly instead of notifying the adapter for that
        // position.
        view?.findViewById<CheckedTextView>(R.id.tvSelected)?.isChecked = item.isChecked
        tvHighLightMenu.isEnabled = showData.any { it.isChecked } || hasChecked
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder.apply {
            setEmptyText("完成")
            setEnabled(false)
            setRefreshEnabled(false)
            setItemDecoration(DividerDecoration(getDrawableRes(R.drawable.drawable_divider_item_decoration)))
        }.build()
    }

    private var showData = ArrayList<CheckableEntity>()
    override fun loadData(delayed: Int) {
        val groupId: Long? = CCUtil.getNavigateParam(this, "PARAMS_ID", -1L)
        // A missing PARAMS_ID yields the -1 default, which closes the screen without loading.
        if (groupId == -1L) {
            finish()
            return
        }
        // Own membership is requested unless the caller passes false.
        val needMySelf = CCUtil.getNavigateParam<Boolean>(this, "COMPONENT_ORGANIZATION_NEED_MYSELF", null) ?: true
        viewModel.getOrganizationMembers(groupId, needMySelf) {
            showMembers(it)
        }
    }

    override fun bindItem(holder: BaseViewHolder, itemData: CheckableEntity) {
        holder.findView<AppCompatTextView>(R.id.tvLabel).text = itemData.title
        holder.findView<CheckedTextView>(R.id.tvSelected).isChecked = itemData.isChecked
    }

    /**
     * Runs on every exit, so the caller gets exactly one result: checked members when confirmed,
     * otherwise an error, for example after back is pressed.
     */
    override fun onDestroy() {
        val addedMembers = showData.filter { entity ->
            entity.isChecked
        }.map { entity ->
            entity.data as OrganizationMember
        }
        if (confirmed)
            CC.sendCCResult(getCcCallId(), CCResult.success("PARAMS_JSON", JsonUtil.toJson(addedMembers)))
        else
            CC.sendCCResult(getCcCallId(), CCResult.error(""))
        super.onDestroy()
    }

    override fun initData(bundle: Bundle?) {
        tvHighLightMenu = findViewById(R.id.tvHighLightMenu)
        super.initData(bundle)

        CCUtil.getNavigateParam<String>(this, "PARAMS_TITLE", null)?.let {
            setCenterTitle(it)
        }
    }
}
