/*
 * Declares the Retrofit POST endpoints the team module calls to load organizations, enterprise
 * trees, phone search nodes, chat rooms, a user's post and outer-system approval data. Every reply
 * is wrapped in HttpResponse and comes back as an RxJava Observable, so a request only runs once
 * something subscribes to it.
 */
package com.hp.team.api

import com.hp.common.model.entity.OrgSearchNode
import com.hp.common.model.entity.PostModel
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.team.model.entity.BusinessSystemOrganization
import com.hp.team.model.entity.ChatRoomNodeNew
import com.hp.team.model.entity.ChatRoomSearchNode
import com.hp.organization.model.entity.Organization


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    @POST("mobile/teamInfo/mobileFindByTypeAndUser")
    fun findOrganizationsByTypeAndUser(@Body body: Any): Observable<HttpResponse<List<Organization>>>

    @POST("mobile/permission/findEnterpriseTree")
    fun findEnterpriseTree(@Body body: Any): Observable<HttpResponse<Organization?>>

    @POST("mobile/enterprise/findUserWithTeam")
    fun findUsersWithTeam(@Body body: Any?): Observable<HttpResponse<List<Organization>>>

    @POST("mobile/permission/findPhoneAuthSearch")
    fun findPhoneAuthNodes(@Body body: Any): Observable<HttpResponse<List<OrgSearchNode>>>

    @POST("mobile/mucRelation/findChat")
    fun findChatRooms(@Body body: Any): Observable<HttpResponse<List<ChatRoomSearchNode>>>

    @POST("mobile/teamUserInfo/findTeamUserPostAndPostDept")
    @FormUrlEncoded
    fun findTeamUserPost(
        @Field("teamId") teamId: Long?,
        @Field("userAccount") userAccount: String?,
        @Field("userId") userId: Long?
    ):Observable<HttpResponse<PostModel?>>

    /**
     * Paged by pageNo and pageSize, and the reply is one ListPageBean page of chat rooms.
     */
    @POST("mobile/mucRelation/phoneFindTranspondMucModels")
    @FormUrlEncoded
    fun findTranspondMucModels(
        @Field("type") type: Int,
        @Field("pageNo") pageNo: Int?,
        @Field("pageSize") pageSize: Int,
        @Field("isLimit") isLimit: Boolean?,
        @Field("userId") userId: Long?
    ):Observable<HttpResponse<ListPageBean<ChatRoomNodeNew>>>

    /**
     * The parameter names differ from the wire names: businessId is sent as approvalId and
     * systemId is sent as eventId.
     */
    @POST("mobile/approval/outerSystemData")
    @FormUrlEncoded
    fun getOuterSystemData(
        @Field("approvalId") businessId: Long?,
        @Field("eventId") systemId: Long?,
        @Field("teamId") teamId: Long?,
        @Field("userAccount") userAccount: String?,
        @Field("uuid") uuid: String?,
        @Field("elementType") elementType: String?
    ):Observable<HttpResponse<BusinessSystemOrganization>>
}
