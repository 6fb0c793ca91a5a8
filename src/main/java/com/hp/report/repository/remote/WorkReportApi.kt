package com.hp.report.repository.remote

import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.InsertSchedule
import com.hp.common.model.entity.NewRelationReportModel
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.ReportTypeModel
import com.hp.core.network.response.HttpResponse
import com.hp.report.model.entity.EditWorkReportBean
import com.hp.report.model.entity.ImportReportBean
import com.hp.report.model.entity.ReportOrganization
import com.hp.report.model.entity.ReportTemplate
import com.hp.report.model.entity.WorkReportDetail
import com.hp.report.model.entity.WorkReportItem
import com.hp.report.model.entity.WorkReportTypeUid
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every endpoint is a POST whose path has no leading slash, so Retrofit resolves it relative to
 * the client's base URL. Methods marked FormUrlEncoded send each Field as a form pair, and
 * Retrofit leaves out any Field whose value is null, so nullable ids the caller lacks are simply
 * absent from the request. Methods taking a Body send the whole object, map or entity, through the
 * client's converter instead, and the repository passes maps whose keys must match the server's
 * names exactly. The defaults in findFileByBelongAndType only apply when a Kotlin caller omits
 * those arguments by name; passing null explicitly drops the field. Return types wrap HttpResponse
 * in Observable, and list results differ between List and ArrayList per endpoint.
 */
interface WorkReportApi {

    /**
     * 新建汇报
     */
    @POST("mobile/enterprise/addWorkReport")
    fun addWorkReport(@Body body: Any): Observable<HttpResponse<EditWorkReportBean>>

    /**
     * 新建汇报配置获取接口
     * @param userId 员工id（申请人id）
     * @param belongId 团队或者企业管理范围 id
     * @param belongType 类型 1、团队 2、企业管理范围
     * @param type 类型4、周报, 6、日报, 8、月报, 10、季报, 20、年报
     * @param templateId 汇报模板id
     */
    @FormUrlEncoded
    @POST("mobile/enterprise/reportConfig")
    fun findReportTemplates(
        @Field("userId") userId: Long?,
        @Field("belongId") belongId: Long?,
        @Field("belongType") belongType: Int?,
        @Field("type") type: Int,
        @Field("templateId") templateId: Long?
    ): Observable<HttpResponse<List<ReportTemplate>>>

    /**
     * •汇报配置企业接口
     * @param account   code
     * @param type  根据类型4、周报, 6、日报, 8、月报, 10、季报, 20、年报, 判断是否阅读范围  1 、只获取权限范围,只返回团队和组织上级以及营销的权限
     */
    @FormUrlEncoded
    @POST("mobile/enterprise/findEnterpriseList")
    fun findEnterpriseList(
        @Field("account") account: String?,
        @Field("type") type: Int
    ): Observable<HttpResponse<List<ReportOrganization>>>

    /**
     * 选择汇报类型（获取所在团队汇报类型列表）
     * @param belongId 团队id
     */
    @FormUrlEncoded
    @POST("mobile/enterprise/findWorkReportListByTeamId")
    fun findWorkReportListByTeamId(
        @Field("belongId") belongId: Long?
    ): Observable<HttpResponse<ArrayList<ReportTypeModel>>>

    /**
     * 查看汇报详情
     * @param reportId 汇报id
     * @param userId 用户
     * @param isMuc  是否是群组 isMuc=1群组(群组id必传) pc端1  app端2
     */
    @FormUrlEncoded
    @POST("team/findWorkReportById")
    fun findWorkReportDetailById(
        @Field("reportId") reportId: Long?,
        @Field("userId") userId: Long?,
        @Field("type") type: Long?,
        @Field("isMuc") isMuc: Int
    ): Observable<HttpResponse<WorkReportDetail>>

    /**
     * 上一条、下一条
     * @param type 1、自己，2、分享汇报
     * @param reportId 当前汇报id
     * @param reportUserId 汇报人id
     * @param userId 用户id
     * @param isShare 邀请人id（history长度）
     */
    @FormUrlEncoded
    @POST("mobile/enterprise/phoneFindWorkReportUpAndDown")
    fun findReportUpAndDown(
        @Field("type") type: Int?,
        @Field("reportId") reportId: Long?,
        @Field("reportUserId") reportUserId: Long?,
        @Field("userId") userId: Long?,
        @Field("isShare") isShare: Int?
    ): Observable<HttpResponse<List<Long>>>

    /**
     * 获取移动端汇报列表
     * @param userId  用户id
     * @param teamId  团队id
     * @param pageNum  页码
     * @param pageSize 页面大小
     * @param type  1、我汇报的（汇报给我的），2、我抄送的， 3、我下属的， 4、我自己的
     * @param keywords  模糊搜索条件
     * @param templateId  模板id
     * @param workReportTypes 汇报类型id，数据类型为[] 传空字符串  选择全部是这个
     * @param startTime 开始查询时间 yyyy-MM-dd格式
     * @param endTime 截至查询时间 yyyy-MM-dd格式
     */
    @POST("mobile/enterprise/phoneWorkReportList")
    fun findPhoneWorkReportList(
        @Body body: Any
    ): Observable<HttpResponse<List<WorkReportItem>>>

    /**
     * 查询汇报的类型的功能
     * @param workReportId 汇报id
     */
    @FormUrlEncoded
    @POST("mobile/team/queryByWorkReportId")
    fun queryWorkReportTypeUid(
        @Field("workReportId") workReportId: Long?
    ): Observable<HttpResponse<WorkReportTypeUid>>

    /**
     * 注意这个api的位置！！！
     */
    @FormUrlEncoded
    @POST("mobile/team/findWorkReportByTeamId")
    fun findWorkReportMapByTeam(
        @Field("userId") userId: Long?
    ): Observable<HttpResponse<Map<String, List<String>>>>

    /**
     * 获取绑定工作汇报的工作事项列表
     */
    @POST("mobile/task/phone/findReportRelationTasks")
    fun findRelationTasks(@Body body: Any): Observable<HttpResponse<List<NewRelationReportModel>>>

    /**
     * 查询关联人员列表
     * @param userId 用户id
     * @param ascriptionId 所属id（团队id、企业id）
     * @param ascriptionType 所属类型（1团队，2企业）
     */
    @FormUrlEncoded
    @POST("mobile/enterprise/findRelationUser")
    fun findRelationUsers(
        @Field("userId") userId: Long?,
        @Field("ascriptionId") ascriptionId: Long?,
        @Field("ascriptionType") ascriptionType: Int?
    ): Observable<HttpResponse<List<OrganizationMember>>>

    /**
     *  查询汇报日程
     */
    @POST("mobile/enterprise/mobileGetWorkReportScheduleInfo")
    fun getScheduleInfo(@Body body: Any): Observable<HttpResponse<InsertSchedule>>

    /**
     * 创建群聊
     */
    @POST("mobile/chat/addSubjectChat")
    fun addSubjectChat(@Body body: Any): Observable<HttpResponse<Long>>

    /**
     * @param belong 2:附件在我的云 3:附件在企业云
     * @param belongId 团队或者所属企业的id(pc端转发需要传企业id)
     * @param fileType file:网盘文件 workReport:工作汇报目前支持以上两种文件类型
     * @param fileTypeId 汇报id
     */
    @FormUrlEncoded
    @POST("mobile/team/findByBelongAndType")
    fun findFileByBelongAndType(
        @Field("belong") belong: String? = "2",
        @Field("belongId") belongId: Long?,
        @Field("fileType") fileType: String? = "workReport",
        @Field("fileTypeId") fileTypeId:Long?
    ): Observable<HttpResponse<ArrayList<GoFile>>>

    /**
     * 查询可导入汇报列表
     * @param teamId 团队id
     * @param type 汇报类型
     * @param templateId 模板id
     * @param userId 用户id
     */
    @FormUrlEncoded
    @POST("mobile/enterprise/findAllowReportByTeamIdAndType")
    fun findAllowedReportsByTeam(
        @Field("teamId") teamId: Long?,
        @Field("type") type: Int?,
        @Field("templateId") templateId: Long?,
        @Field("userId") userId: Long?
    ): Observable<HttpResponse<ImportReportBean>>

    /**
     * Sent as a JSON body rather than form fields, and the response payload is typed Any, so
     * callers get no model mapped from it and can only check the surrounding HttpResponse.
     */
    @POST("mobile/enterprise/addDraft")
    fun addDraft(
        @Body body: Any
    ): Observable<HttpResponse<Any>>

}
