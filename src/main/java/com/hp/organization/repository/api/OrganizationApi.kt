package com.hp.organization.repository.api

import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendProjectGroup
import com.hp.core.network.response.HttpResponse
import com.hp.organization.model.entity.BusinessSystemOrganization
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.model.entity.SearchOrgUser

import e.a.k_2

import l.s.a
import l.s.c_2
import l.s.e_2
import l.s.o

/**
 * Methods taking a body receive the maps built in OrganizationRepository, so the key names are set
 * there.
 */
interface OrganizationApi {

    /**
     * 获取团队，企业，集团的组织架构
     */
    @o("mobile/permission/findEnterpriseTree")
    fun findEnterpriseTree(@a body: Any): k_2<HttpResponse<Organization>>

    /**
     * 查询我所在的部门
     */
    @e_2
    @o("mobile/enterprise/findMyDepart")
    fun findMyDepart(@c_2("teamId") teamId: Long?,
                     @c_2("userAccount") userAccount: String?): k_2<HttpResponse<List<OrganizationChild>>>

    /**
     * The body carries userId, username, teamIds and type, with -1 standing for a missing type.
     */
    @o("mobile/enterprise/findUserWithTeam")
    fun findUserWithTeam(@a body: Any): k_2<HttpResponse<List<OrganizationChild>>>

    /**
     * type is 1 when not querying everything and 0 when querying all. userAccount is null when no
     * account is to be sent.
     */
    @e_2
    @o("mobile/enterprise/findOrgTree")
    fun findOrgTree(@c_2("teamId") teamId: Long?,
                    @c_2("userAccount") userAccount: String?,
                    @c_2("type") type: Int): k_2<HttpResponse<Organization>>
    /**
     * 获取团队成员
     */
    @e_2
    @o("mobile/mucRelation/findUserByRoleOrTeam")
    fun findUserByRoleOrTeam(@c_2("teamId") teamId: Long?,
                             @c_2("currentUserAccount") currentUserAccount: String?): k_2<HttpResponse<List<OrganizationMember>>>

    /**
     * 发起项目群组 - 我的群组
     */
    @e_2
    @o("mobile/mucRelation/findJoin")
    fun findJoinedGroups(@c_2("account") account: String?,
                         @c_2("teamId") teamId: Long?): k_2<HttpResponse<List<SendProjectGroup>>>

    /**
     * orgid arrives as a string, and notAccount arrives empty when all members are wanted.
     */
    @o("mobile/team/findUserByEnterprise")
    fun searchOrganizationUsers(@a body: Any): k_2<HttpResponse<List<SearchOrgUser>>>

    /**
     * Argument order matches the component order of BusinessSystemParams, with the current user's
     * account placed fourth.
     */
    @e_2
    @o("mobile/approval/outerSystemData")
    fun getOuterSystemData(
        @c_2("approvalId") approvalId: Long?,
        @c_2("eventId") eventId: Long?,
        @c_2("teamId") teamId: Long?,
        @c_2("userAccount") userAccount: String?,
        @c_2("uuid") uuid: String?,
        @c_2("elementType") elementType: String?
    ): k_2<HttpResponse<BusinessSystemOrganization>>
}
