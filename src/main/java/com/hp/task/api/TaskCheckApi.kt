package com.hp.task.api

import com.hp.common.model.entity.TaskCheckData
import com.hp.core.network.response.HttpResponse
import com.hp.task.approval.ApprovalData
import com.hp.task.approval.MeetingPosition


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TaskCheckApi {

    /**
     * 查询任务操作记录列表
     */
    @POST("mobile/public/transaction/list")
    fun findTransactionList(@Body body: Any?): Observable<HttpResponse<ApprovalData>>

    /**
     * 查询任务操作记录列表
     */
    @POST("mobile/public/transaction/list")
    fun findTransactionItems(@Body body: Any?): Observable<HttpResponse<MeetingPosition>>

    /**
     * 查询分享的任务的检查项
     * taskId：任务id
     */
    @FormUrlEncoded
    @POST("mobile/task/findPhoneCheckListByTaskId")
    fun findCheckList(@Field("taskId") taskId: Long?): Observable<HttpResponse<List<TaskCheckData>>>

    /**
     * 任务删除检查项目
     * taskCheckId: 检查项id
     * operateUser: 执行检查项人id
     * operateUserName: 执行检查项名称
     */
    @FormUrlEncoded
    @POST("mobile/task/deleteCheckListById")
    fun deleteCheckListById(
        @Field("taskCheckId") taskCheckId: Long?,
        @Field("operateUserName") operateUserName: String?,
        @Field("operateUser") operateUser: Long?,
    ): Observable<HttpResponse<List<Any>>>

    /**
     * 任务修改检查项目
     * taskCheckId: 检查项id
     * operateUser: 执行检查项id
     * operateUserName: 执行检查项名称
     * checkContext: 检查项内容
     * checkGrade: 选中检查项的等级
     * finishTime: 修改的完成时间
     * duty: 修改的请责任人账号
     * liableUsername: 修改后的责任人名称
     * dutyId: 修改的责任人id
     * type: 修改的类型 1 修改结项时间，2修改责任人，3试做操作
     */
    @POST("mobile/task/editCheckListById")
    fun editCheckListById(@Body body: Any?): Observable<HttpResponse<List<Any>>>

    /**
     * 任务修改检查项目
     * taskCheckId: 检查项checkId
     * taskId: 执行检查项id
     * operateUser: 执行检查项名称
     * rankName: 选中检查项的等级名称
     */
    @POST("mobile/task/editCheckListByCheckId")
    fun editCheckListByCheckId(@Body body: Any?): Observable<HttpResponse<List<Any>>>

}
