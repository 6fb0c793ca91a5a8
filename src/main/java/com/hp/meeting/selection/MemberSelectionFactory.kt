/*
 * Builds the selector config used to pick several members of one organization, with already chosen
 * members preselected and the current user included.
 */
package com.hp.meeting.selection

import com.hp.common.model.entity.OrganizationMember
import com.hp.common.selector.SelectConfig

/**
 * 创建成员选择器相关配置
 */
object MemberSelectionFactory {
    /**
     * 创建成员选择器相关配置
     * @param title 标题
     * @param selectedMembers 已经选中的成员
     */
    fun buildSelection(orgId: Long, title: String?, selectedMembers: List<OrganizationMember>?): SelectConfig {
        // A null title becomes an empty string; selectedMembers is handed on as given, null
        // included.
        return SelectConfig.Builder(2)
                .setOrgId(orgId)
                .setTitle(title?:"")
                .multi()
                .setPermissionType(3)
                .setSelectedMember(selectedMembers)
                .setSelection("SELECT_PERSONAL")
                .needMyself()
                .build()
    }
}
