/*
 * Declares Retrofit endpoints for the home screen and team data. They cover home modules and their
 * element counts by categoryType, the user's teams, module reordering, handling a pending item,
 * task priority configuration, followed chat rooms, a team logo and task-creation permissions.
 * Form methods send non-null @Field values as url-encoded pairs, and body methods pass the
 * caller's object to the converter. dealHandle and relateMucUser repeat, with the same paths and
 * fields, methods in WorkbenchApi and ChatApi, so a contract change touches both copies.
 */
package com.hp.okr.network.api

import com.hp.core.network.response.HttpResponse
import com.hp.okr.model.entity.FavoritesInfo
import com.hp.okr.model.entity.LabelData
import com.hp.okr.model.entity.TaskLabel
import com.hp.okr.model.entity.TeamInfo
import com.hp.task.model.entity.TaskPriorityConfig


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Three paths (getHomeModule, editElement and getElementCount) begin with a slash. Retrofit
 * resolves such a path against the host root and drops any path segment of the base URL, while the
 * other paths are appended beneath it, so the two styles reach the same place only when the base
 * URL has no path. categoryType is a non-null Int, so it is always sent. findTaskCreateAuth
 * defaults type to 0 for Kotlin callers, but the value is still written as a field. Its reply
 * decodes as a list of maps from string keys to lists of ints.
 */
interface TeamLabelApi {

     /*用户登录后 首页数据展示*/
     @POST("/mobile/homeModule/phoneGetModule")
     @FormUrlEncoded
     fun getHomeModule(@Field("userId") userId: Long?,
                       @Field("categoryType") categoryType: Int): Observable<HttpResponse<List<TaskLabel>>>


     /*获取首页团队列表*/
     @POST("mobile/teamUserInfo/findMyTeamAndJoinTeam")
     fun findMyTeamAndJoinTeam(@Body body: Any?)
             : Observable<HttpResponse<List<TeamInfo>>>

     /*上下调整重要模块顺序*/
     @POST("/mobile/homeModule/phoneEditElement")
     fun editElement(@Body body: Any?): Observable<HttpResponse<Unit>>

     /*获取模块元素数量*/
     @POST("/mobile/homeModule/phoneGetElementCount")
     @FormUrlEncoded
     fun getElementCount(@Field("userId") userId: Long?,
                         @Field("categoryType") categoryType: Int,
                         @Field("teamId") teamId: Long?): Observable<HttpResponse<List<LabelData>>>


     /**
      *  处理待办
      */
     @POST("mobile/mucRelation/phoneDealHandle")
     @FormUrlEncoded
     fun dealHandle(@Field("handleId") handleId: Long?,
                    @Field("userId") userId: Long?,
                    @Field("timestamp") timestamp: Long?): Observable<HttpResponse<Any>>

     /**
      * 查询任务优先级配置
      */
     @FormUrlEncoded
     @POST("mobile/task/attach/findPriority")
     fun findTaskPriority(@Field("enterpriseId") enterpriseId: Long?,
                          @Field("taskId") taskId: Long?,
                          @Field("typeId") typeId: Long?,
                          @Field("type") type: Int?): Observable<HttpResponse<TaskPriorityConfig>>


     /**
      * 查询关注
      */
     @FormUrlEncoded
     @POST("mobile/mucRelation/relationHistoryList")
     fun findRelationHistory(@Field("muc") muc: String?,
                             @Field("account") account: String?,
                             @Field("keyword") keyword: String?): Observable<HttpResponse<List<FavoritesInfo>>>



     /**
      * 改变聊天群关注状态接口
      */
     @FormUrlEncoded
     @POST("mobile/mucRelation/relationMuc")
     fun relateMucUser(@Field("muc") muc: String?,
                       @Field("timestamp") timestamp: Long?,
                       @Field("account") account: String?,
                       @Field("relevance") relevance: Int?): Observable<HttpResponse<Any>>

     /**
      * 查询logo通过teamId
      */
     @FormUrlEncoded
     @POST("mobile/team/getLogoByTeamId")
     fun getLogoByTeamId(@Field("teamId") teamId: Long?): Observable<HttpResponse<String>>

     /**
      * 查询用户的新建任务权限
      */
     @POST("mobile/enterprise/findTaskCreateAuth")
     @FormUrlEncoded
     fun findTaskCreateAuth(@Field("account") account: String?,
                            @Field("type") type: Int = 0): Observable<HttpResponse<List<Map<String, List<Int>>>>>
}
