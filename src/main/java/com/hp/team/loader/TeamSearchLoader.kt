/*
 * Searches nodes by keyword within the teams the config scopes to; loadNodes does nothing here, so
 * searchTeams is the only loading path.
 */
package com.hp.team.loader

import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestListByVm
import com.hp.team.organization.base.BaseTeamLoader

internal class TeamSearchLoader : BaseTeamLoader<TeamNode>() {

    override fun loadNodes(
        config: SelectConfig,
        vm: BaseLoadingViewModel,
        callback: (List<TeamNode>?) -> Unit
    ) {
        // do nothing
    }

    fun searchTeams(
        config: SelectConfig?,
        vm: BaseLoadingViewModel,
        keyword: String,
        callback: (List<TeamNode>?) -> Unit
    ) {
        // The scope is showListIds when that list is non-empty, else a list holding the single
        // orgId, else null.
        val orgIdsList = config?.showListIds.takeIf { !it.isNullOrEmpty() }
            ?: config?.orgId?.let { listOf(it) }
        // With a null config, filterCondition is 0 and permissionType is 1, and notAccount is the
        // user's account because needMyself is not true.
        val params = mapOf<String, Any?>(
            "userId" to user.id,
            "account" to user.account,
            "keywords" to keyword,
            "filterCondition" to (config?.searchCondition ?: 0),
            "permissionType" to (config?.permissionType ?: 1),
            "notAccount" to if (config?.needMyself != true) user.account else null,
            "teamIds" to orgIdsList
        )
        api.findPhoneAuthNodes(params).requestListByVm(vm, {
            // apply is not null-safe, so the callback also runs, with null, when no list came
            // back.
            it?.map(::TeamNode)
                .apply(callback)
        })
    }
}
