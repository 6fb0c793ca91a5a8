/*
 * Declares Retrofit endpoints for invitations and team setup. It lists a user's invitations by
 * account, answers one through operateInvitation, fetches the trade list, posts enterprise info,
 * and checks join or invite status, which comes back as an Int. Placing @POST before
 * @FormUrlEncoded makes no difference to Retrofit. operateInvitation shares its path and form
 * fields with WorkbenchApi.updateInvitation.
 */
package com.hp.okr.network.api

import com.hp.core.network.response.HttpResponse
import com.hp.okr.model.entity.InvitationEntity
import com.hp.okr.model.entity.TradeInfo


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface InviteApi {

    /**
     * 获取用户的团队加入/邀请加入消息
     */
    @POST("mobile/invite/findUserInviteInfoList")
    @FormUrlEncoded
    fun getUserInviteInfoList(@Field("account") account: String?): Observable<HttpResponse<List<InvitationEntity>>>

    /**
     * 操作邀请加入任务或者邀请加入团队
     */
    @POST("mobile/mucRelation/operationInvite")
    @FormUrlEncoded
    fun operateInvitation(
            @Field("id") id: Long?,
            @Field("result") result: Int?,
            @Field("type") type: Int?,
            @Field("userId") userId: Long?
    ): Observable<HttpResponse<Any>>

    /**
     * 获取行业列表
     */
    @POST("mobile/teamInfo/findTradeInfo")
    fun getTradeInfoList(): Observable<HttpResponse<List<TradeInfo>>>

    /**
     * Sends whatever object it is given as the body, so the caller's object sets the key names.
     * The reply payload is typed Any, which gives callers no typed result to read.
     */
    @POST("mobile/teamInfo/addEnterpriseInfo")
    fun addEnterpriseInfo(@Body body: Any?): Observable<HttpResponse<Any>>

    /**
     * 检测用户是否已经加入团队或者收到了团队邀请
     */
    @POST("mobile/teamUserInfo/findUserJoinTeamOrInvite")
    @FormUrlEncoded
    fun getTeamJoinOrInviteStatus(@Field("userAccount") userAccount: String?, @Field("userId") userId: Long): Observable<HttpResponse<Int>>
}
