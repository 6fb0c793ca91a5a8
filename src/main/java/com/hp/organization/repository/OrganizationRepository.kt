/*
 * Builds the organization module's network requests. Each public method combines its arguments
 * with the signed-in user's account or id and calls the OrganizationApi service. It returns the
 * Retrofit Observable without subscribing, so no request is sent until the caller subscribes. The
 * service and the user are both resolved lazily on first use and then kept for the life of the
 * instance. Search results pass through SearchOrgUserMapper before they reach the caller.
 */
package com.hp.organization.repository

import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendProjectGroup
import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.organization.model.entity.BusinessSystemOrganization
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.model.entity.SearchOrgUser
import com.hp.organization.repository.api.OrganizationApi
import com.hp.organization.router.CurrentUserProvider

import io.reactivex.Observable
import io.reactivex.functions.Function

class OrganizationRepository {

    /**
     * Created from the shared ApiClient the first time any request method runs.
     */
    private val api by lazy { ApiClient.getInstance().createService(OrganizationApi::class.java) }

    /**
     * Fetched once on first access and cached, so a user change after that point is not seen by
     * this instance.
     */
    private val userInfo by lazy { CurrentUserProvider.getCurrentUser() }

    /**
     * 获取组织信息
     */
    private fun requestOrganization(
        teamId: Long?,
        id: Long?,
        type: Int?,
        account: String?,
        showCondition: Int,
        permissionType: Int
    ): Observable<HttpResponse<Organization>> {
        // "account" is always the signed-in user, while the account parameter goes out as
        // "notAccount". isQueryAll and inMyself are fixed at 1 and 0.
        val body = mapOf(
            "teamId" to teamId,
            "id" to id,
            "type" to type,
            "account" to userInfo.account,
            "notAccount" to account,
            "permissionType" to permissionType,
            "isQueryAll" to 1,
            "inMyself" to 0,
            "showCondition" to showCondition
        )
        return api.findEnterpriseTree(body)
    }

    /**
     * 获取我的部门
     */
    fun getMyDepartments(teamId: Long?): Observable<HttpResponse<List<OrganizationChild>>> {
        return api.findMyDepart(teamId, userInfo.account)
    }

    fun fetchOrgChildrenByTeams(
        teamIds: List<Long>?,
        type: Int?
    ): Observable<HttpResponse<List<OrganizationChild>>> {
        // A null type is sent as -1.
        val body = mapOf(
            "userId" to userInfo.id,
            "username" to userInfo.account,
            "teamIds" to teamIds,
            "type" to (type ?: -1)
        )
        return api.findUserWithTeam(body)
    }

    /**
     * Only the permission path (permissionType other than -1) uses showCondition, type and id.
     * Otherwise the form endpoint gets type 1 when queryAll is false and 0 when it is true. For
     * example, queryAll = true and noAccount = false calls findOrgTree(teamId, account, 0).
     */
    fun getOrganizationTree(
        teamId: Long?,
        noAccount: Boolean,
        queryAll: Boolean,
        permissionType: Int = -1,
        showCondition: Int = 0,
        type: Int? = 2,
        id: Long? = 0
    ): Observable<HttpResponse<Organization>> {
        // 携带permissionType时请求带权限的组织架构
        if (permissionType != -1) {
            return requestOrganization(
                teamId, id, type,
                if (noAccount.not()) userInfo.account else null,
                showCondition,
                permissionType)
        }
        return if (noAccount) {
            api.findOrgTree(teamId, null, if (queryAll.not()) 1 else 0)
        } else {
            api.findOrgTree(teamId, userInfo.account, if (queryAll.not()) 1 else 0)
        }
    }

    fun getBusinessSystemOrganization(businessSystemParams: BusinessSystemParams): Observable<HttpResponse<BusinessSystemOrganization>> {
        // Destructuring takes the first five component values by position, so their order in
        // BusinessSystemParams must match these names.
        val (approvalId, eventId, teamId, uuid, elementType) = businessSystemParams
        return api.getOuterSystemData(approvalId, eventId, teamId, userInfo.account, uuid, elementType)
    }

    fun getMembersByRole(teamId: Long?, all: Boolean): Observable<HttpResponse<List<OrganizationMember>>> {
        // With all = true, the account is sent as null instead of the current user's account.
        return if (all) api.findUserByRoleOrTeam(teamId, null) else api.findUserByRoleOrTeam(teamId, userInfo.account)
    }

    //我的群组
    fun getSendProjectGroups(teamId: Long?): Observable<HttpResponse<List<SendProjectGroup>>> {
        // Reads the user again on every call rather than using the cached userInfo.
        return api.findJoinedGroups(CurrentUserProvider.getCurrentUser().account, teamId)
    }

    /**
     * A null orgId becomes the text "null" through toString. When all is true, notAccount is an
     * empty string. onlyUser is 1 when filtrateSelfAccount is true, and notRole is always empty.
     */
    fun searchOrgUsers(orgId: Long?,
                       keyname: String?,
                       all: Boolean,
                       filtrateSelfAccount: Boolean,
                       filtrateRole: Int
    ) = api.searchOrganizationUsers(mapOf(
        "orgid" to orgId.toString(),
        "keywords" to keyname,
        "notAccount" to if (all) "" else userInfo.account,
        "notRole" to "",
        "account" to userInfo.account,
        "onlyUser" to if (filtrateSelfAccount) 1 else 0,
        "permissionType" to filtrateRole
    )).map(SearchOrgUserMapper)

    /**
     * Rebuilds each search response before it reaches the subscriber.
     */
    private object SearchOrgUserMapper : Function<HttpResponse<List<SearchOrgUser>>,
            HttpResponse<List<SearchOrgUser>>> {
        override fun apply(input: HttpResponse<List<SearchOrgUser>>): HttpResponse<List<SearchOrgUser>> {
            // Copies code and message into a new response object instead of returning the input.
            val output = HttpResponse<List<SearchOrgUser>>()
            output.code = input.code
            output.message = input.message
            // Null data stays null. apply returns the same element after calling toSplitChain, so
            // the list holds the original objects and any value toSplitChain returns is discarded.
            output.data = input.data?.map {
                it.apply {
                    this.toSplitChain()
                }
            }
            return output
        }
    }
}
