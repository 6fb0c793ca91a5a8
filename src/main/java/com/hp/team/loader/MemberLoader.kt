/*
 * Loads the member tree of one organization, and single member records. loadNodes starts the post
 * lookup and the enterprise-tree query together, waits for both through Observable.zip with
 * ResponsePairCombiner, and builds the tree from the organization half alone. loadMember reuses
 * the post lookup to build one OrganizationMember and hands any error to IgnoreErrorCallback.
 */
package com.hp.team.loader

import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.team.organization.base.BaseTeamLoader
import com.hp.team.selector.OrgTreeBuilder
import io.reactivex.Observable

internal class MemberLoader : BaseTeamLoader<TeamNode>() {

    /**
     * needMyself drives two keys. When it is true, notAccount is null and inMyself is 1; when it
     * is false, the user's account goes into notAccount and inMyself is 0. orgId fills both id and
     * teamId.
     */
    private fun buildQueryParams(config: SelectConfig): Map<String, Any?> {
        return mapOf<String, Any?>(
            "id" to config.orgId,
            "type" to config.orgType,
            "teamId" to config.orgId,
            "notAccount" to config.run { if (needMyself) null else user.account },
            "permissionType" to config.permissionType,
            "isQueryAll" to 1,
            "inMyself" to if (config.needMyself) 1 else 0,
            "showCondition" to config.showCondition,
            "account" to user.account
        )
    }

    override fun loadNodes(
        config: SelectConfig,
        vm: BaseLoadingViewModel,
        callback: (List<TeamNode>?) -> Unit
    ) {
        val postResponse = api.findTeamUserPost(config.orgId, user.account, user.id)
        val organizationResponse = api.findEnterpriseTree(buildQueryParams(config))
        // zip emits only once both requests have emitted; the post response is carried in the pair
        // but not used here.
        Observable.zip(
                postResponse,
                organizationResponse,
                ResponsePairCombiner
            )
            .requestByVm(vm, { pair ->
                val organization = pair?.second
                val tree = OrgTreeBuilder(organization?.let { listOf(it) }, config).buildTree()
                callback.invoke(tree)
            })
    }

    fun loadMember(
        vm: BaseLoadingViewModel,
        orgId: Long?,
        account: String?,
        userId: Long?,
        callback: (OrganizationMember) -> Unit
    ) {
        // Missing fields become null and a missing userId becomes 0. type is fixed at 0, and the
        // department and post ids are turned into strings.
        api.findTeamUserPost(orgId, account, userId).requestByVm(vm, {
            val organizationMember = it.run {
                OrganizationMember(
                    userId = this?.userId ?: 0L,
                    account = this?.account,
                    name = this?.userName,
                    departmentId = this?.departmentId?.toString(),
                    departmentName = this?.departName,
                    postId = this?.postId?.toString(),
                    postName = this?.postName,
                    profile = this?.profile,
                    employeeId = this?.teamInfoId,
                    teamName = this?.teamInfoName,
                    type = 0
                )
            }
            callback.invoke(organizationMember)
        }, IgnoreErrorCallback)
    }
}
