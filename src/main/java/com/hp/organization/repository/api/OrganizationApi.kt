/*
 * Declares the Retrofit endpoints for organization trees, departments, members, groups, user
 * search and business-system data, each returning an RxJava Observable of HttpResponse.
 * FormUrlEncoded methods send each Field argument as a form parameter. The Body methods take a map
 * built in OrganizationRepository and send it as the request body. Retrofit omits form fields
 * whose value is null, which the repository relies on to leave out the user account.
 */
package com.hp.organization.repository.api

import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendProjectGroup
import com.hp.core.network.response.HttpResponse
import com.hp.organization.model.entity.BusinessSystemOrganization
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.model.entity.SearchOrgUser


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrganizationApi {

    /**
     * 获取团队，企业，集团的组织架构
     */
    @POST("mobile/permission/findEnterpriseTree")
    fun findEnterpriseTree(@Body body: Any): Observable<HttpResponse<Organization>>

    /**
     * 查询我所在的部门
     */
    @FormUrlEncoded
    @POST("mobile/enterprise/findMyDepart")
    fun findMyDepart(@Field("teamId") teamId: Long?,
                     @Field("userAccount") userAccount: String?): Observable<HttpResponse<List<OrganizationChild>>>

    /**
     * The body carries userId, username, teamIds and type, with type already defaulted to -1 when
     * absent.
     */
    @POST("mobile/enterprise/findUserWithTeam")
    fun findUserWithTeam(@Body body: Any): Observable<HttpResponse<List<OrganizationChild>>>

    /**
     * type is 1 when the repository's queryAll is false and 0 otherwise. userAccount is null, and
     * therefore omitted, when noAccount is true.
     */
    @FormUrlEncoded
    @POST("mobile/enterprise/findOrgTree")
    fun findOrgTree(@Field("teamId") teamId: Long?,
                    @Field("userAccount") userAccount: String?,
                    @Field("type") type: Int): Observable<HttpResponse<Organization>>
    /**
     * 获取团队成员
     */
    @FormUrlEncoded
    @POST("mobile/mucRelation/findUserByRoleOrTeam")
    fun findUserByRoleOrTeam(@Field("teamId") teamId: Long?,
                             @Field("currentUserAccount") currentUserAccount: String?): Observable<HttpResponse<List<OrganizationMember>>>

    /**
     * 发起项目群组 - 我的群组
     */
    @FormUrlEncoded
    @POST("mobile/mucRelation/findJoin")
    fun findJoinedGroups(@Field("account") account: String?,
                         @Field("teamId") teamId: Long?): Observable<HttpResponse<List<SendProjectGroup>>>

    /**
     * The body keys are orgid, keywords, notAccount, notRole, account, onlyUser and
     * permissionType, as built in searchOrgUsers.
     */
    @POST("mobile/team/findUserByEnterprise")
    fun searchOrganizationUsers(@Body body: Any): Observable<HttpResponse<List<SearchOrgUser>>>

    /**
     * The first three and the last two fields come from BusinessSystemParams. userAccount is
     * always the signed-in user.
     */
    @FormUrlEncoded
    @POST("mobile/approval/outerSystemData")
    fun getOuterSystemData(
        @Field("approvalId") approvalId: Long?,
        @Field("eventId") eventId: Long?,
        @Field("teamId") teamId: Long?,
        @Field("userAccount") userAccount: String?,
        @Field("uuid") uuid: String?,
        @Field("elementType") elementType: String?
    ): Observable<HttpResponse<BusinessSystemOrganization>>
}
