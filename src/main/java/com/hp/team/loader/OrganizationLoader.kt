/*
 * Loads the organizations the user can see and builds them into a tree with contacts appended.
 */
package com.hp.team.loader

import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestListByVm
import com.hp.team.organization.base.BaseTeamLoader
import com.hp.team.selector.OrgTreeBuilder

internal class OrganizationLoader : BaseTeamLoader<TeamNode>() {

    override fun loadNodes(
        config: SelectConfig,
        vm: BaseLoadingViewModel,
        callback: (List<TeamNode>?) -> Unit
    ) {
        val teamIds = config.orgIds
        // type is -1 when orgIds is null or empty and 2 otherwise.
        val params = mapOf<String, Any?>(
            "userId" to user.id,
            "username" to user.account,
            "teamIds" to config.orgIds,
            "type" to if (teamIds.isNullOrEmpty()) -1 else 2
        )
        api.findOrganizationsByTypeAndUser(params).requestListByVm(vm, { list ->
            config.showListIds = list?.map { it.id }
            val builder = OrgTreeBuilder(list, config)
            // Copied to a mutable list so appendContacts can add to the tree before the callback
            // runs.
            val tree = builder.buildTree()?.toMutableList()
            builder.appendContacts(tree)
            callback.invoke(tree)
        }, showLoading = false)
    }
}
