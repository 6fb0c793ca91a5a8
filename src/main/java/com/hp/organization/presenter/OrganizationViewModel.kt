/*
 * Holds the state of the department and role picker. Loading a tree ends in showRoot, which clears
 * the level path and publishes the root. Entering and leaving levels then grows or trims path, and
 * each change is reported through state. The check methods keep the ordered selected list and
 * publish its size through count. confirmSelection sends that list back to the component caller.
 * fetchOrganization has to run before loadDataByType, because the tree request reads the stored
 * businessOrgId.
 */
package com.hp.organization.presenter

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.util2.JsonUtil
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.repository.OrganizationRepository

/**
 * 部门 / 角色选择（SelectDepartmentActivity 与其各层 SelectDepartmentFragment 共用）及发送群组选择。
 *
 * 层级路径：根组织之下逐层进入的节点存于 path，count 为进入的层数（0 为根）。
 * 进入一层发出 kind 0 的 SelectionState，退回时发出 kind 1 并带上被移除的各层（由浅到深）。
 * 勾选结果按选择顺序保存在 selected 中，确认时以 JSON 返回给组件调用方。
 */
class OrganizationViewModel(application: Application) : BaseLoadingViewModel(application) {

    /** 导航到根组织：selectMode 为选择模式（3 部门，31 角色） */
    class Navigation(val organization: Organization, val selectMode: Int)

    /** kind 0：进入 child 这一层；kind 1：children 这些层被移除。count 为变化后的层数 */
    class SelectionState(
            val kind: Int,
            val child: OrganizationChild?,
            val children: List<OrganizationChild>?,
            val count: Int
    )

    private val repository by lazy { OrganizationRepository() }

    private var businessOrgId: Long? = null
    /**
     * Stays 3, the department mode, until loadDataByType stores the requested type; Navigation
     * passes it along with the root.
     */
    private var selectMode: Int = 3
    /**
     * Nodes entered below the root, shallowest first; the root itself is never stored here, so its
     * size equals the level count.
     */
    private val path = mutableListOf<OrganizationChild>()
    /**
     * Not cleared by showRoot, so after a reload the count starts from the earlier selection.
     */
    private val selected = mutableListOf<OrganizationChild>()

    private val childAdded = MutableLiveData<OrganizationChild>()
    private val navigation = MutableLiveData<Navigation>()
    private val count = MutableLiveData<Int>()
    private val state = MutableLiveData<SelectionState>()

    val sendProjectGroupList by lazy { MutableLiveData<List<SendProjectGroup>>() }

    override fun reload() {
    }

    fun childAddedEvent(): LiveData<OrganizationChild> = childAdded

    fun navigationEvent(): LiveData<Navigation> = navigation

    fun selectedCount(): LiveData<Int> = count

    fun selectionState(): LiveData<SelectionState> = state

    fun fetchOrganization(orgId: Long?) {
        businessOrgId = orgId
    }

    fun getBusinessOrgId(): Long? = businessOrgId

    fun getSelectMode(): Int = selectMode

    /**
     * type 3 取部门树，31 取角色树；permissionType 为 -1 时不按权限过滤。
     */
    fun loadDataByType(type: Int, permissionType: Int) {
        selectMode = type
        // Department mode (3) requests show condition 2; any other mode, such as roles (31),
        // requests 3.
        val showCondition = if (type == 3) 2 else 3
        repository.getOrganizationTree(businessOrgId, true, true, permissionType, showCondition)
                .requestByVm(this, { it?.let(::showRoot) })
    }

    fun loadBusinessSystemData(params: BusinessSystemParams) {
        repository.getBusinessSystemOrganization(params)
                .requestByVm(this, { it?.enterpriseTreeModel?.let(::showRoot) })
    }

    private fun showRoot(organization: Organization) {
        path.clear()
        // The root is wrapped as a node that carries the organization's id, name, type and
        // children.
        childAdded.value = OrganizationChild(organization.id, organization.name, organization.type,
                childs = organization.childs)
        navigation.value = Navigation(organization, selectMode)
        count.value = selected.size
    }

    /** 点击某一条：有下级时进入下一层 */
    fun selectItem(item: OrganizationChild) {
        // A leaf, with null or empty childs, is not entered and nothing is emitted.
        if (item.childs.isNullOrEmpty()) return
        path.add(item)
        state.value = SelectionState(0, item, null, path.size)
    }

    /** 点击路径中的某一层：移除其后的各层 */
    fun onChildClick(child: OrganizationChild) {
        // Clicking B in a path [A, B, C] finds index 1 and removes from index 2, so only C goes
        // and the count becomes 2.
        val index = path.indexOf(child)
        if (index < 0) return
        removeLevelsFrom(index + 1)
    }

    fun onBackToRoot() {
        removeLevelsFrom(0)
    }

    /** 返回键：depth 为返回前的回退栈深度，最深一层随之出栈 */
    fun onBackStackChanged(depth: Int) {
        // depth is the stack size before popping; at depth 0 or with an empty path nothing
        // changes, otherwise only the deepest level is removed.
        if (depth > 0 && path.isNotEmpty()) {
            removeLevelsFrom(path.size - 1)
        }
    }

    private fun removeLevelsFrom(index: Int) {
        // An index at or past the end removes nothing and emits no state.
        if (index >= path.size) return
        // Copied first because subList is a live view of path, and removing from path would
        // invalidate it.
        val removed = path.subList(index, path.size).toList()
        path.removeAll(removed)
        state.value = SelectionState(1, null, removed, path.size)
    }

    fun checkItem(item: OrganizationChild) {
        item.isChecked = true
        // Checking the same item twice adds no duplicate, but the count is still published again.
        if (!selected.contains(item)) selected.add(item)
        count.value = selected.size
    }

    fun uncheckItem(item: OrganizationChild) {
        item.isChecked = false
        selected.remove(item)
        count.value = selected.size
    }

    /** 单选：只保留当前这一项 */
    fun singleSelect(item: OrganizationChild) {
        // The identity check keeps the chosen item from being unchecked: with [A, B] selected,
        // singleSelect(C) clears A and B and leaves only C checked.
        selected.filter { it !== item }.forEach { it.isChecked = false }
        selected.clear()
        item.isChecked = true
        selected.add(item)
        count.value = selected.size
    }

    fun confirmSelection(callId: String?) {
        // The nodes are serialized in selection order and returned under the key PARAMS_JSON.
        CC.sendCCResult(callId, CCResult.success("PARAMS_JSON", JsonUtil.toJson(selected)))
    }

    /** 我加入的群组（可发送汇报的项目群组） */
    fun getAllCollectionTeamMember(teamId: Long?) {
        // The loaded groups are published to sendProjectGroupList for observers.
        repository.getSendProjectGroups(teamId)
                .requestListByVm(this, { sendProjectGroupList.value = it })
    }
}
