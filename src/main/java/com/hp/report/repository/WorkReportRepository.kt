/*
 * Wraps the work report endpoints for the rest of the module, adding the current user's id,
 * account or name so callers pass only report-specific arguments. The service and the user are
 * both looked up lazily on first use and then reused. Some methods pass form fields straight
 * through, while others build key maps or change the given entity before posting it as a body.
 * Each call returns the API's Observable unchanged, so subscribing and threading are left to the
 * caller.
 */
package com.hp.report.repository

import com.hp.common.model.entity.SubjectChatModel
import com.hp.common.model.entity.WorkReport
import com.hp.core.network.ApiClient
import com.hp.report.model.entity.NewPlusReport
import com.hp.report.repository.remote.WorkReportApi
import com.hp.report.route.ReportNavigator

/**
 * Holds no state beyond the two lazy values, so each instance resolves its own service and user.
 */
class WorkReportRepository {

    private val api by lazy { ApiClient.getInstance().createService(WorkReportApi::class.java) }
    /**
     * Read once on first access and cached, so a user change afterwards is not seen by this
     * instance.
     */
    private val userInfo by lazy { ReportNavigator.fetchCurrentUser() }

    /**
     * apply changes the caller's entity in place, writing the user id, account and name into it
     * before it is sent.
     */
    fun submitWorkReport(entity: NewPlusReport) = api.addWorkReport(entity.apply {
        this.userId = userInfo.id
        this.userAccount = userInfo.account
        this.userName = userInfo.userName
    })

    fun getFilesByBelongAndType(
        belongId: Long?,
        fileTypeId: Long?
    ) = api.findFileByBelongAndType(belongId = belongId, fileTypeId = fileTypeId)

    /**
     * A null model still sends all three keys, each with a null value.
     */
    fun addSubjectChat(model: SubjectChatModel?) =
        api.addSubjectChat(mapOf("subjectName" to model?.subjectName, "userModels" to model?.userModel, "manager" to model?.manager))

    /**
     * The current user's id goes in the fourth position, between reportUserId and isShare.
     */
    fun findReportUpAndDown(type: Int?, reportId: Long?, reportUserId: Long?, isShare: Int?) =
        api.findReportUpAndDown(type, reportId, reportUserId, userInfo.id, isShare)

    fun getWorkReportTypeUid(workReportId: Long?) = api.queryWorkReportTypeUid(workReportId)

    /**
     * ascriptionId is sent under both ascriptionId and belongId, relationIds is always an empty
     * list, and pageSize is fixed at 10.
     */
    fun findRelationReportTasks(
        ascriptionId: Long?,
        ascriptionType: Int?,
        keyWords: String?,
        pageNo: Int,
        type: Int
    ) = api.findRelationTasks(
        mapOf(
            "userId" to userInfo.id,
            "ascriptionType" to ascriptionType,
            "ascriptionId" to ascriptionId,
            "belongId" to ascriptionId,
            "keyWords" to keyWords,
            "pageNo" to pageNo,
            "relationIds" to arrayListOf<Long>(),
            "type" to type,
            "pageSize" to 10
        )
    )

    fun getReportTypes(teamId: Long?) = api.findWorkReportListByTeamId(teamId)

    fun findRelationUsers(ascriptionId: Long?, ascriptionType: Int?) =
        api.findRelationUsers(userInfo.id, ascriptionId, ascriptionType)

    /**
     * Like submitWorkReport, this overwrites userId on the caller's object before posting it.
     */
    fun getScheduleInfo(workreport: WorkReport) = api.getScheduleInfo(workreport.apply {
        userId = userInfo.id
    })

    /**
     * Sends the user's account, not their id.
     */
    fun getReportOrganizations(type: Int) = api.findEnterpriseList(userInfo.account, type)

    fun findReportTemplates(belongId: Long?, belongType: Int?, type: Int, templateId: Long?) =
        api.findReportTemplates(userInfo.id, belongId, belongType, type, templateId)

    /**
     * 查看汇报详情
     * @param reportId 汇报id
     */
    fun findWorkReportDetail(reportId: Long?, reportUserId: Long?, type: Int? = 0) =
        api.findWorkReportDetailById(reportId, userInfo.id, reportUserId, type ?: 0)

    /**
     *
     * @param type  1、我汇报的（汇报给我的），2、我抄送的， 3、我下属的， 4、我自己的
     * @param teamId 团队id
     * @param keywords 模糊搜索条件
     * @param pageNum 页码
     * @param pageSize 页面大小
     * @param templateId 模板id
     * @param workReportTypes ；汇报类型id，数据类型为[] 传空字符串  选择全部是这个
     * @param startTime 开始查询时间 yyyy-MM-dd格式
     * @param endTime 截至查询时间 yyyy-MM-dd格式
     */
    fun findPhoneWorkReportList(
        type: Int,
        teamId: Long?,
        pageNum: Int,
        keywords: String?,
        templateId: String?,
        workReportTypes: List<Int>?,
        startTime: String?,
        endTime: String?,
        pageSize: Int = 10
    ) = api.findPhoneWorkReportList(
        mapOf(
            "userId" to userInfo.id,
            "teamId" to teamId,
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "type" to type,
            "keywords" to keywords,
            "templateId" to templateId,
            "workReportTypes" to workReportTypes,
            "startTime" to if (startTime.isNullOrEmpty()) null else "$startTime 00:00",
            "endTime" to if (endTime.isNullOrEmpty()) null else "$endTime 23:59"
        )
    )

    fun getTeamWorkReportMap() = api.findWorkReportMapByTeam(userInfo.id)

    fun getImportableReports(teamId: Long?, type: Int?, templateId: Long?) =
        api.findAllowedReportsByTeam(teamId, type, templateId, userInfo.id)

    /**
     * The list is posted as draftList next to the current user's id.
     */
    fun saveDraft(list: List<Any>) = api.addDraft(
        mapOf(
            "userId" to userInfo.id,
            "draftList" to list
        )
    )

}
