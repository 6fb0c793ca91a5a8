/*
 * Declares the Retrofit endpoints used by the approval screens: counts and lists, detail and chart
 * lookups, node and user configuration, and the actions that create, approve, reject, withdraw,
 * urge, store, check, roll back and resend approvals, plus a few task and team calls. Every method
 * returns an RxJava Observable of HttpResponse, so a request is only made when a caller
 * subscribes. Methods marked @FormUrlEncoded send their @Field arguments as form fields, and
 * Retrofit leaves out any field whose value is null. The remaining methods send a single @Body
 * object, serialized by whatever converter the client was built with.
 */
package com.hp.approval.worksheet.api

import com.hp.approval.model.entity.ApNodeUser
import com.hp.approval.model.entity.ApprovalChart
import com.hp.approval.model.entity.ApprovalDataSuccess
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalEventBean
import com.hp.approval.model.entity.ApprovalForm
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.model.entity.ApprovalMainTabBadge
import com.hp.approval.model.entity.ChartNode
import com.hp.approval.model.entity.DefineUsers
import com.hp.task.model.entity.MonitorOpinion
import com.hp.approval.model.entity.SpecialApprovalForm
import com.hp.common.model.entity.BusinessSystemModel
import com.hp.common.model.entity.Organization
import com.hp.common.model.entity.PostModel
import com.hp.core.network.response.HttpResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Paths that start with "/" resolve from the host root and ignore any path in the base URL; paths
 * without it are appended to the base URL's path. Both styles are mixed here.
 */
interface ApprovalApi {
    /**
     * The userId form field is omitted when it is null.
     */
    @FormUrlEncoded
    @POST("mobile/approval/find/phoneQueryApprovalInfoCount")
    fun queryApprovalInfoCount(
            @Field("userId") userId: Long?
    ): Observable<HttpResponse<ApprovalMainTabBadge>>

    @POST("mobile/approval/setNoticeRead ")
    fun setNoticeRead(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * Kotlin callers can leave out pageSize, which then sends 10. isPhone and pageNo are non-null
     * Ints, so they are always sent, while null type, keywords or isRead are dropped from the
     * form.
     */
    @FormUrlEncoded
    @POST("mobile/approval/queryApproval")
    fun queryApproval(
            @Field("isPhone") isPhone: Int,
            @Field("type") type: Int?,
            @Field("userId") userId: Long?,
            @Field("keywords") keywords: String?,
            @Field("pageNo") pageNo: Int,
            @Field("pageSize") pageSize: Int = 10,
            @Field("isRead") isRead: Int?
    ): Observable<HttpResponse<List<ApprovalItem>>>

    /**
     * Annotation order does not matter to Retrofit. Unlike most calls here, this path is under
     * mobile/task.
     */
    @POST("mobile/task/phone/findOpinions")
    @FormUrlEncoded
    fun findTaskOpinions(
            @Field("taskId") taskId: Long?
    ): Observable<HttpResponse<List<MonitorOpinion>>>

    /**
     * ascriptionId, ascriptionType, orgId and userId may each be null and are then omitted;
     * isPhone is always sent.
     */
    @FormUrlEncoded
    @POST("mobile/approval/phoneQueryGroup")
    fun queryPhoneGroup(
            @Field("isPhone") isPhone: Int,
            @Field("ascriptionId") ascriptionId: Long?,
            @Field("ascriptionType") ascriptionType: Int?,
            @Field("orgId") orgId: Long?,
            @Field("userId") userId: Long?
    ): Observable<HttpResponse<List<ApprovalEventBean>>>

    /**
     * This path starts with "/", so it resolves from the host root.
     */
    @FormUrlEncoded
    @POST("/mobile/approval/findApprovalInfoListModelById")
    fun findApprovalInfoById(
            @Field("approvalInfoId") approvalInfoId: Long?
    ): Observable<HttpResponse<ApprovalItem>>

    /**
     * Returns a single ApprovalChart for the event, not a list.
     */
    @FormUrlEncoded
    @POST("/mobile/approval/findByEventId")
    fun findChartByEventId(
            @Field("eventId") eventId: Long?
    ): Observable<HttpResponse<ApprovalChart>>

    /**
     * processId is sent as a string, next to the numeric approvalId.
     */
    @FormUrlEncoded
    @POST("/mobile/approval/phoneActivitiModel")
    fun getApNodeList(
            @Field("approvalId") approvalId: Long?,
            @Field("processId") processId: String?
    ): Observable<HttpResponse<List<ChartNode>>>

    /**
     * Looks up ApNodeUser entries using the approval id and the current task key.
     */
    @FormUrlEncoded
    @POST("/mobile/approval/findTaskUserInfoList")
    fun getAfterNodesConfig(
            @Field("approvalId") approvalId: Long?,
            @Field("currentTaskKey") currentTaskKey: String?
    ): Observable<HttpResponse<List<ApNodeUser>>>

    /**
     * All five fields are nullable; any that are null are left out of the form.
     */
    @FormUrlEncoded
    @POST("mobile/approval/addApprovalFindPhoneFormModel")
    fun addApprovalFindPhoneFormModel(
            @Field("eventId") eventId: Long?,
            @Field("ascriptionId") ascriptionId: Long?,
            @Field("userId") userId: Long?,
            @Field("resourceId") resourceId: String?,
            @Field("restartApprovalId") restartApprovalId: Long?
    ): Observable<HttpResponse<ApprovalForm>>

    /**
     * Sent as a JSON-style body rather than form fields; the reply's data is typed Long.
     */
    @POST("mobile/approval/operationApproval")
    fun operateApproval(
            @Body body: Any
    ): Observable<HttpResponse<Long>>

    /**
     * Only approvalId is sent; the reply body is untyped.
     */
    @FormUrlEncoded
    @POST("mobile/approval/cancelApprovalInfoRestart")
    fun cancelApprovalInfoRestart(
            @Field("approvalId") approvalId: Long?
    ): Observable<HttpResponse<Any>>


    /**
     * Uses the mucRelation path prefix rather than approval, resolved from the host root.
     */
    @FormUrlEncoded
    @POST("/mobile/mucRelation/updateIdentityStatus")
    fun updateIdentityStatus(
            @Field("projectId") projectId: Long?,
            @Field("belongType") belongType: Int?,
            @Field("belongId") belongId: Long?,
            @Field("userId") userId: Long?,
            @Field("status") status: Int?
    ): Observable<HttpResponse<Any>>

    /**
     * The reply is typed Unit, so any data it holds is not read by callers.
     */
    @POST("/mobile/approval/addRemarks")
    fun addRemarks(@Body body: Any): Observable<HttpResponse<Unit>>

    /**
     * Takes the same approvalId and currentTaskKey pair as getAfterNodesConfig, plus userId.
     */
    @FormUrlEncoded
    @POST("mobile/approval/updateProcessResultIsReadState")
    fun updateProcessResultIsReadState(
            @Field("approvalId") approvalId: Long?,
            @Field("userId") userId: Long?,
            @Field("currentTaskKey") currentTaskKey: String?
    ): Observable<HttpResponse<Any>>

    /**
     * type is a non-null Int, so it is always sent; the other five fields are dropped when null.
     */
    @FormUrlEncoded
    @POST("mobile/approval/find/findApprovalById")
    fun findApprovalById(
            @Field("id") id: Long?,
            @Field("noticeId") noticeId: Long?,
            @Field("userId") userId: Long?,
            @Field("type") type: Int,
            @Field("resourceId") resourceId: String?,
            @Field("temporaryUserId") temporaryUserId: Long?
    ): Observable<HttpResponse<ApprovalDetail>>

    /**
     * Calls a team endpoint and returns a single PostModel.
     */
    @FormUrlEncoded
    @POST("mobile/team/findUserMainPostAndDepartment")
    fun findUserMainPostAndDepartment(
            @Field("userId") userId: Long?,
            @Field("ascriptionId") ascriptionId: Long?
    ): Observable<HttpResponse<PostModel>>

    /**提交审批事项*/
    @POST("mobile/approval/addApproval")
    fun addApproval(
            @Body body: Any
    ): Observable<HttpResponse<ApprovalDataSuccess>>

    /**拒绝审批任务*/
    @POST("mobile/approval/rejectApproval")
    fun rejectApproval(@Body body: Any
    ): Observable<HttpResponse<Any>>

    /**同意审批任务*/
    @POST("mobile/approval/nextApprovalProcess")
    fun nextApprovalProcess(@Body body: Any
    ): Observable<HttpResponse<Any>>

    /**撤回审批任务*/
    @FormUrlEncoded
    @POST("mobile/approval/withdrawApproval")
    fun recallApproval(
            @Field("userId") userId: Long?,
            @Field("userName") userName: String?,
            @Field("approvalId") approvalId: Long?,
            @Field("eventType") eventType: String?,
            @Field("taskId") taskId: Long?,
            @Field("state") state: Int = 3
    ): Observable<HttpResponse<Any>>

    /**
     * urgeType is non-null and always sent; the other four fields are omitted when null.
     */
    @FormUrlEncoded
    @POST("mobile/approval/sendApprovalUrgeMessage")
    fun sendApprovalUrgeMessage(
            @Field("userId") userId: Long?,
            @Field("userName") userName: String?,
            @Field("approvalId") approvalId: Long?,
            @Field("teamId") teamId: Long?,
            @Field("urgeType") urgeType: Int
    ): Observable<HttpResponse<Any>>

    /**暂存接口*/
    @POST("mobile/approval/temporaryStorage")
    fun temporaryStorage(@Body body: Any): Observable<HttpResponse<Unit>>

    /**外部数据接口*/
    @FormUrlEncoded
    @POST("mobile/approval/outerSystemData")
    fun outerSystemData(
            @Field("approvalId") approvalId: Long?,
            @Field("eventId") eventId: Long?,
            @Field("teamId") teamId: Long?,
            @Field("userAccount") userAccount: String?,
            @Field("uuid") uuid: String?,
            @Field("elementType") elementType: String?
    ): Observable<HttpResponse<BusinessSystemModel>>

    /**前置校验接口*/
    @POST("/mobile/approval/phoneBeforeSign")
    fun phoneBeforeSign(@Body body: Any): Observable<HttpResponse<Unit>>

    /**后置校验接口*/
    @POST("/mobile/approval/phoneAfterSign")
    fun phoneAfterSign(@Body body: Any): Observable<HttpResponse<Unit>>

    /**
     * The Kotlin parameter is named taskId but goes out as the form field "id".
     */
    @FormUrlEncoded
    @POST("/mobile/mucRelation/creatApproval")
    fun createApproval(@Field("id") taskId: Long?): Observable<HttpResponse<Unit>>

    @POST("mobile/approval/operationActivitiApproval")
    fun operationActivitiApproval(@Body body: Any): Observable<HttpResponse<List<DefineUsers>>>

    /**
     * Another task-side endpoint under mobile/task, called through this interface.
     */
    @POST("mobile/task/phone/addCommentMessage")
    fun addCommentMessage(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * Takes any serializable body; the reply data is untyped.
     */
    @POST("mobile/task/modify/id")
    fun modifyTask(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * The body is passed through as given; nothing is built on the client.
     */
    @POST("mobile/approval/defineUserApproval")
    fun defineUserApproval(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * Form call with three nullable fields, each omitted when null.
     */
    @FormUrlEncoded
    @POST("mobile/approval/finishAuthApproval")
    fun finishAuthApproval(
            @Field("userId") userId: Long?,
            @Field("userAccount") userAccount: String?,
            @Field("configId") configId: Long?
    ): Observable<HttpResponse<Any>>

    @POST("mobile/approval/rollBack")
    fun rollBack(@Body model: Any): Observable<HttpResponse<Any>>

    /**
     * The body object is sent unchanged, and the reply data is untyped.
     */
    @POST("mobile/approval/reSendApproval")
    fun resendApproval(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * Posts a body to a team endpoint and returns a list of Organization.
     */
    @POST("mobile/teamUserInfo/findMyTeamAndJoinTeam")
    fun findMyTeamAndJoinTeam(@Body body: Any): Observable<HttpResponse<List<Organization>>>

    /**
     * eventKey and eventId are both nullable and are omitted from the form when null.
     */
    @FormUrlEncoded
    @POST("mobile/approval/find/findTransferTaskApprovalForm")
    fun findTransferApprovalForm(
            @Field("eventKey") eventKey: String?,
            @Field("eventId") eventId: Long?
    ): Observable<HttpResponse<SpecialApprovalForm>>
}
