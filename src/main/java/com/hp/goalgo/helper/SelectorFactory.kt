/*
 * Builds SelectConfig objects for two member pickers, both multi-select and including the current
 * user. The team picker takes preselected members and ids that stay checked; the share picker uses
 * a fixed title and a return object type instead.
 */
package com.hp.goalgo.helper

import com.hp.common.model.entity.OrganizationMember
import com.hp.common.selector.SelectConfig

object SelectorFactory {
    fun buildPersonalMultiTeamSelector(
        tab: String?,
        selectedMembers: List<OrganizationMember>?,
        uncheckableCheckedMemberIds: List<Long>?
    ): SelectConfig {
        // A null tab yields an empty title.
        val title = if (tab != null) tab else ""
        val uuid = "SELECT_PERSONAL_MULTI_TEAM"
        return SelectConfig.Builder(2)
            .setTitle(title)
            .setPermissionType(3)
            .setSelection(uuid)
            .setSelectedMember(selectedMembers)
            .setUncheckableCheckedMemberIds(uncheckableCheckedMemberIds)
            .multi()
            .needMyself()
            .build()
    }

    fun buildShareSelector(): SelectConfig {
        return SelectConfig.Builder(2)
            .setTitle("转发")
            .multi()
            .setPermissionType(3)
            .setSelection("SELECT_SHARE")
            .setReturnObjType(2)
            .needMyself()
            .build()
    }
}
