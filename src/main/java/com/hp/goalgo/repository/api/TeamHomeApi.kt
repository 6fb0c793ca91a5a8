/*
 * Declares the Retrofit endpoints for the team home screen: home modules and their element counts,
 * team lists and logo, task priority settings, group linking and the favorites history. Each
 * method makes one request and returns HttpResponse of its declared type wrapped in k_2. Form
 * methods leave null arguments out of the body.
 */
package com.hp.goalgo.repository.api

import com.hp.core.network.response.HttpResponse
import com.hp.goalgo.model.entity.FavoriteInfo
import com.hp.goalgo.model.entity.TaskLabel
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.task.model.entity.TaskPriorityConfig
import e.a.k_2
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.HashMap

/**
 * Three paths here start with a slash. Retrofit resolves such paths from the host root, so any
 * path segment in the base URL is dropped for those calls, while the paths without a slash keep
 * it.
 */
interface TeamHomeApi {

    /**
     * 关联群组
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/relationMuc")
    fun relateMuc(
        @Field("muc") muc: String?,
        @Field("timestamp") timestamp: Long?,
        @Field("account") account: String?,
        @Field("relevance") relevance: Int?
    ): k_2<HttpResponse<Any>>

    /**
     * @拒绝执行方法
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/phoneDealHandle")
    fun dealHandle(
        @Field("handleId") handleId: Long?,
        @Field("userId") userId: Long?,
        @Field("timestamp") timestamp: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * 更新或者修改系统模块
     * */
    @POST("/mobile/homeModule/phoneEditElement")
    fun editHomeElement(@Body params: Any?): k_2<HttpResponse<Unit>>

    /**
     * 查询任务优先级配置
     * */
    @FormUrlEncoded
    @POST("mobile/task/attach/findPriority")
    fun findPriorityConfig(
        @Field("enterpriseId") enterpriseId: Long?,
        @Field("taskId") taskId: Long?,
        @Field("typeId") typeId: Long?,
        @Field("type") type: Int?
    ): k_2<HttpResponse<TaskPriorityConfig>>

    /**
     * 获取用户所在单位和团队
     */
    @POST("mobile/teamUserInfo/findMyTeamAndJoinTeam")
    fun findMyTeamAndJoinTeam(@Body params: Any?): k_2<HttpResponse<List<TeamInfo>>>

    /**
     *  查询团队logo
     * */
    @FormUrlEncoded
    @POST("mobile/team/getLogoByTeamId")
    fun getTeamLogo(@Field("teamId") teamId: Long?): k_2<HttpResponse<String>>

    /**
     * categoryType is a non-null Int and is always sent, while a null userId is left out of the
     * form. findHomeElementCount sends the same categoryType key alongside teamId and
     * operationEntrance.
     */
    @FormUrlEncoded
    @POST("/mobile/homeModule/phoneGetModule")
    fun findHomeModule(
        @Field("userId") userId: Long?,
        @Field("categoryType") categoryType: Int
    ): k_2<HttpResponse<List<TaskLabel>>>

    /**
     * 查询联想收藏夹
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/relationHistoryList")
    fun findRelationHistory(
        @Field("muc") muc: String?,
        @Field("account") account: String?,
        @Field("keyword") keyword: String?
    ): k_2<HttpResponse<List<FavoriteInfo>>>

    /**
     * 查询系统各模块中数量
     * */
    @FormUrlEncoded
    @POST("/mobile/homeModule/phoneGetElementCount")
    fun findHomeElementCount(
        @Field("teamId") teamId: Long?,
        @Field("userId") userId: Long?,
        @Field("categoryType") categoryType: Int,
        @Field("operationEntrance") operationEntrance: Int
    ): k_2<HttpResponse<HashMap<String, Int>>>
}
