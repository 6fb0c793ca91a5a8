/*
 * Fetches the users grouped by team for the loader's user in one request, without a loading
 * indicator, and hands the callback a tree built from the result.
 */
package com.hp.team.loader

import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestListByVm
import com.hp.team.organization.base.BaseTeamLoader
import com.hp.team.selector.OrgTreeBuilder

/**
 * 混选（SELECT_MIX）：取当前用户所在的各组织及其下的部门、人员，组织、部门、人员均可选。
 * 只查 orgIds 指定的组织；未指定时用 orgId，二者都没有时 type 为 -1（全部）。
 */
internal class MixTeamLoader : BaseTeamLoader<TeamNode>() {

    override fun loadNodes(
        config: SelectConfig,
        vm: BaseLoadingViewModel,
        callback: (List<TeamNode>?) -> Unit
    ) {
        // An empty orgIds counts as absent, so an empty list with orgId 5 gives teamIds [5].
        val teamIds = config.orgIds.takeIf { !it.isNullOrEmpty() } ?: config.orgId?.let { listOf(it) }
        val params = mapOf<String, Any?>(
            "userId" to user.id,
            "username" to user.account,
            "teamIds" to teamIds,
            "type" to if (teamIds.isNullOrEmpty()) -1 else 2
        )
        // On success the returned ids are first stored on config as showListIds. OrgTreeBuilder
        // then gets the flat list with that same config, and its tree goes to the callback.
        api.findUsersWithTeam(params).requestListByVm(vm, { list ->
            config.showListIds = list?.map { it.id }
            callback.invoke(OrgTreeBuilder(list, config).buildTree())
        }, showLoading = false)
    }
}
