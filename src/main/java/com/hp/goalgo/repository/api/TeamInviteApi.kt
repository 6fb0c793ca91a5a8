/*
 * Declares the Retrofit endpoints for team invitations and enterprise setup: checking join or
 * invite status, answering and listing invitations, listing trades and saving enterprise details.
 */
package com.hp.goalgo.repository.api

import com.hp.core.network.response.HttpResponse
import com.hp.goalgo.model.entity.InvitationEntity2
import com.hp.goalgo.model.entity.TradeInfo2
import e.a.k_2
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * findTradeInfo has no parameters, so Retrofit posts it with an empty body.
 */
interface TeamInviteApi {

    /**
     * userId is a non-null Long and is always sent, while a null userAccount is left out of the
     * form. The reply is a bare Int.
     */
    @FormUrlEncoded
    @POST("mobile/teamUserInfo/findUserJoinTeamOrInvite")
    fun findJoinTeamOrInvite(
        @Field("userAccount") userAccount: String?,
        @Field("userId") userId: Long,
    ): k_2<HttpResponse<Int>>

    /**
     * 同意或拒绝邀请
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/operationInvite")
    fun operateInvite(
        @Field("id") id: Long?,
        @Field("result") result: Int?,
        @Field("type") type: Int?,
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * 获取当前用户收到的所有邀请列表
     * */
    @FormUrlEncoded
    @POST("mobile/invite/findUserInviteInfoList")
    fun findInviteInfoList(
        @Field("account") account: String?
    ): k_2<HttpResponse<List<InvitationEntity2>>>

    /**
     * 查询企业类别信息结果参数
     * */
    @POST("mobile/teamInfo/findTradeInfo")
    fun findTradeInfo(): k_2<HttpResponse<List<TradeInfo2>>>

    /**
     * 保存企业信息
     * */
    @POST("mobile/teamInfo/addEnterpriseInfo")
    fun addEnterpriseInfo(@Body params: Any?): k_2<HttpResponse<Any>>
}
