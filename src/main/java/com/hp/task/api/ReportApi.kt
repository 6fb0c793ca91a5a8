package com.hp.task.api

import com.hp.common.model.entity.OrganizationMember
import com.hp.core.network.response.HttpResponse
import com.hp.task.model.entity.ReportDetail
import com.hp.task.model.entity.ReportItem
import com.hp.task.model.entity.TaskLogModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 报告api
 */
interface ReportApi {
    /**
     * 提交报告
     */
    @POST("mobile/task/phone/addTaskReport")
    fun addTaskReport(
        @Body body: Any?
    ): Observable<HttpResponse<Map<String?, String?>>>

    /**
     * 编辑报告
     */
    @POST("mobile/task/taskReport/editTaskReport")
    fun editTaskReport(
        @Body body: Any?
    ): Observable<HttpResponse<Any>>

    /**
     * 查询报告详情
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/phoneReportDetail")
    fun findReportDetail(
        @Field("userId") userId: Long?,
        @Field("type") type: Int?,
        @Field("id") id: Long?
    ): Observable<HttpResponse<ReportDetail>>

    /**
     * 报告列表
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/phoneFindReportList")
    fun getReportList(
        @Field("userId") userId: Long?,
        @Field("type") type: Int?,
        @Field("teamId") teamId: Long?,
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int = 10
    ): Observable<HttpResponse<List<ReportItem>>>

    /**
     * 查询填写相关人员
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/findRelationUser")
    fun findRelationUsers(
        @Field("taskId") taskId: Long?,
        @Field("userId") userId: Long?
    ): Observable<HttpResponse<List<OrganizationMember>>>

    /**
     * 获取剩余提醒次数
     */
    @FormUrlEncoded
    @POST("mobile/task/report/subscribe/findRemindByTaskId")
    fun findRemindCount(@Field("taskId") taskId: Long?, @Field("userId") userId: Long?): Observable<HttpResponse<Int>>

    /**
     * 获取任务日志
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/phoneFindTaskLogForm")
    fun findTaskLog(
        @Field("userId") userId: Long?,
        @Field("taskId") taskId: Long?,
        @Field("forceTimeId") forceTimeId: Long?
    ): Observable<HttpResponse<TaskLogModel>>

    /**
     * 提醒
     */
    @FormUrlEncoded
    @POST("mobile/task/report/subscribe/remind")
    fun remind(
        @Field("id") id: Long?,
        @Field("userId") userId: Long?,
        @Field("type") type: Int?,
        @Field("idType") idType: Int?
    ): Observable<HttpResponse<Any>>
}
