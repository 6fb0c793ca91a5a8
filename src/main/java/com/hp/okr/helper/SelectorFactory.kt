/*
 * Builds two preset SelectConfig objects: a multi-select member picker and a share picker, both
 * including the current user and both using permission type 3.
 */
package com.hp.okr.helper

import com.hp.common.model.entity.OrganizationMember
import com.hp.common.selector.SelectConfig
import com.hp.okr.R
import com.hp.okr.extensions.getStringRes

object SelectorFactory {

    fun createMemberSelector(
            title: String?,
            selectedMembers: List<OrganizationMember>?,
            uncheckableIds: List<Long>?
    ): SelectConfig {
        // A null title is replaced by an empty string; both lists are passed through as given,
        // nulls included.
        return SelectConfig.Builder(2)
                .setTitle(title ?: "")
                .setPermissionType(3)
                .setSelection("SELECT_PERSONAL_MULTI_TEAM")
                .setSelectedMember(selectedMembers)
                .setUncheckableCheckedMemberIds(uncheckableIds)
                .multi()
                .needMyself()
                .build()
    }

    /**
     * Title comes from the share_task string resource.
     */
    fun createShareSelector(): SelectConfig = SelectConfig.Builder(2)
            .setTitle(getStringRes(R.string.share_task))
            .multi()
            .setPermissionType(3)
            .setSelection("SELECT_SHARE")
            .setReturnObjType(2)
            .needMyself()
            .build()
}
