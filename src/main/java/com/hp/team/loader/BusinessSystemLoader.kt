/*
 * Loads the tree for an outer business system. The businessSystemParams values feed one request,
 * and the returned enterprise tree model, wrapped as a single root, is built into team nodes.
 */
package com.hp.team.loader

import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.team.organization.base.BaseTeamLoader
import com.hp.team.selector.OrgTreeBuilder

internal class BusinessSystemLoader : BaseTeamLoader<TeamNode>() {

    override fun loadNodes(
        config: SelectConfig,
        vm: BaseLoadingViewModel,
        callback: (List<TeamNode>?) -> Unit
    ) {
        // Destructuring is positional, so the order of the params' components must match this
        // argument order; with no params, nothing is requested and the callback never runs.
        config.businessSystemParams?.let { (semester, batch, version, strSemester, withoutSemester) ->
            val response = api.getOuterSystemData(semester, batch, version, user.account, strSemester, withoutSemester)
            response.requestByVm(vm, {
                val wrapper = it?.enterpriseTreeModel?.let { model -> listOf(model) }
                val tree = OrgTreeBuilder(wrapper, config).buildTree()
                callback.invoke(tree)
            })
        }
    }
}
