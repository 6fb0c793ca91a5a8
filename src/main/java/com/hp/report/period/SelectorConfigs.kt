/*
 * Creates SelectConfig objects through SelectConfig.Builder for two member-selection cases. Both
 * cases use multi-select with permission type 3 and include the current user. The organization
 * variant binds an org id, a title, preselected members and members that are checked but cannot be
 * unchecked. The share variant has a fixed title and a return object type, and sets no
 * organization.
 */
package com.hp.report.period

import com.hp.common.selector.SelectConfig
import com.hp.common.model.entity.OrganizationMember

/**
 * 选择器配置工厂，封装不同业务下的 SelectConfig 创建细节。
 */
object SelectorConfigs {
    /**
     * 构建按组织人员选择的多选配置。
     *
     * ```kotlin
     * val config = SelectorConfigs.createOrgSelection(orgId, "组织名称", selected, checked)
     * ```
     */
    fun createOrgSelection(
        orgId: Long,
        orgName: String?,
        selected: List<OrganizationMember>?,
        uncheckableCheckedMemberIds: List<Long>?
    ): SelectConfig? {
        // A null orgName becomes an empty title; the selected and uncheckable lists are passed
        // through as given.
        return SelectConfig.Builder(2)
            .setOrgId(orgId)
            .setTitle(orgName ?: "")
            .multi()
            .setPermissionType(3)
            .setSelectedMember(selected)
            .setUncheckableCheckedMemberIds(uncheckableCheckedMemberIds)
            .setSelection("SELECT_PERSONAL")
            .needMyself()
            .build()
    }

    /**
     * 构建分享类型的成员选择配置。
     *
     * ```kotlin
     * val shareConfig = SelectorConfigs.createShareSelection()
     * ```
     */
    fun createShareSelection(): SelectConfig? {
        // No org id is set here, and unlike the organization variant this adds
        // setReturnObjType(2).
        return SelectConfig.Builder(2)
            .setTitle("分享")
            .multi()
            .setPermissionType(3)
            .setSelection("SELECT_SHARE")
            .setReturnObjType(2)
            .needMyself()
            .build()
    }
}
