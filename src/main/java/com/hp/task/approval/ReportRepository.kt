/*
 * Builds request bodies for the task report endpoints and hands them to ReportApi, adding the
 * current user's id from userInfo to each call. submitReport does most of the work: it turns the
 * member lists into maps, merges the notified users into the reporter list, appends an @-joined
 * name string to the first template, and derives one plan entry from the last template. The other
 * methods pass their arguments through, reordered to match each endpoint's parameter list, and
 * return the endpoint's Observable unchanged.
 */
package com.hp.task.approval

import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.OrganizationMember
import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.task.model.entity.ReportDetail
import com.hp.task.model.entity.ReportItem
import com.hp.task.model.entity.ReportTemplate
import com.hp.task.model.entity.TaskLogModel
import com.hp.task.model.entity.TaskReportModel
import com.hp.task.api.ReportApi
import io.reactivex.Observable

/**
 * 报告/填写独立repo
 */
class ReportRepository : BaseUserRepository() {

    /**
     * 提交报告
     */
    fun submitReport(
        taskId: Long?,
        forceTimeId: Long?,
        contents: List<ReportTemplate>,
        process: Float,
        checkTime: String,
        spendTime: String,
        notifyUser: List<OrganizationMember?>,
        reportUser: List<OrganizationMember?>,
        copyUser: List<OrganizationMember?>,
        goFiles: List<GoFile>
    ): Observable<HttpResponse<Map<String?, String?>>> {
        // Names of notified users become one @-joined tag string; for users "A" and "B" the result
        // is ":::@A@B", while an empty list gives "" and so userNames stays null and nothing is
        // appended later.
        val list = notifyUser.map { it?.userName }
        val names = list.joinToString("@")
        val userNames = if (names.isEmpty()) null else ":::@$names"
        // Untyped lists of plain maps, so they serialize as simple JSON objects with type, userId
        // and username keys.
        val reportUsers = java.util.ArrayList<Any>()
        val copyUsers = java.util.ArrayList<Any>()
        // Reporters are entered with type 0; null members are skipped.
        reportUser.forEach {
            if (it != null) {
                reportUsers.add(
                    mapOf(
                        "type" to 0,
                        "userId" to it.id,
                        "username" to it.userName
                    )
                )
            }
        }
        // Copied users also use type 0 but go into their own list, sent as reportCopyUserModels.
        copyUser.forEach {
            if (it != null) {
                copyUsers.add(
                    mapOf(
                        "type" to 0,
                        "userId" to it.id,
                        "username" to it.userName
                    )
                )
            }
        }
        val userInfos = java.util.ArrayList<ReportTemplate.User>()
        notifyUser.forEach {
            if (it != null) {
                // Notified users go into the same reportUserModels list with type 1, so the server
                // tells them apart from reporters by type alone.
                reportUsers.add(
                    mapOf(
                        "type" to 1,
                        "userId" to it.id,
                        "username" to it.userName
                    )
                )
                userInfos.add(ReportTemplate.User(it.id, it.userName))
            }
        }
        // 待办模块填写特殊在第一个参数后追加内容
        contents.firstOrNull()?.apply {
            // This changes the caller's own ReportTemplate in place, so submitting the same list
            // twice appends the tag string twice; with a single template the plan built below
            // reads this same object and also gets the names.
            content += (userNames ?: "")
            userModels = userInfos
        }
        // 计划模块取最后一个子项
        val plan = mapOf(
            "content" to contents.lastOrNull()?.content,
            "sync" to 0,
            "startTime" to null,
            "endTime" to null,
            "userId" to userInfo.id
        )
        // Apart from plan, only process, spendTime and checkTime are sent as given; taskId and
        // forceTimeId may be null and are passed through.
        val params = mapOf(
            "reportUserModels" to reportUsers,
            "reportCopyUserModels" to copyUsers,
            "files" to goFiles,
            "process" to process,
            "processSpend" to spendTime,
            "taskId" to taskId,
            "forceTimeId" to forceTimeId,
            "models" to contents,
            "planModels" to listOf(plan),
            "checkTime" to checkTime,
            "userId" to userInfo.id
        )
        return api.addTaskReport(params)
    }

    /**
     * 编辑报告
     */
    fun updateReport(taskReportModel: TaskReportModel): Observable<HttpResponse<Any>> {
        // Unlike submitReport, the stored model's lists are sent as they are, with no member
        // conversion or name tagging; only userId is taken from the current user.
        val params = mapOf(
            "id" to taskReportModel.id,
            "taskId" to taskReportModel.taskId,
            "userId" to userInfo.id,
            "planModels" to taskReportModel.planModels,
            "reportUserModels" to taskReportModel.reportUserModels,
            "process" to taskReportModel.process,
            "processSpend" to taskReportModel.processSpend,
            "files" to taskReportModel.files,
            "models" to taskReportModel.models,
            "checkTime" to taskReportModel.checkTime,
            "isModify" to taskReportModel.isModify
        )
        return api.editTaskReport(params)
    }

    /**
     * 获取报告详情
     */
    fun getReportDetail(
        id: Long?, type: Int
    ): Observable<HttpResponse<ReportDetail>> {
        // The endpoint takes userId, type, id in that order, which differs from this method's (id,
        // type).
        return api.findReportDetail(userInfo.id, type, id)
    }

    /**
     * 获取报告列表
     */
    fun getReportList(
        type: Int?,
        teamId: Long?,
        pageNo: Int
    ): Observable<HttpResponse<List<ReportItem>>> {
        // pageSize is left to the endpoint's default of 10.
        return api.getReportList(userInfo.id, type, teamId, pageNo)
    }

    /**
     * 获取填写相关人员(报告人/被报告人)
     */
    fun getRelationUsers(
        taskId: Long?
    ): Observable<HttpResponse<List<OrganizationMember>>> {
        return api.findRelationUsers(taskId, userInfo.id)
    }

    /**
     * 查询剩余提醒次数
     */
    fun getRemindCount(taskId: Long?): Observable<HttpResponse<Int>> {
        return api.findRemindCount(taskId, userInfo.id)
    }

    /**
     * 获取日志
     */
    fun getTaskLog(
        taskId: Long?,
        forceTimeId: Long?
    ): Observable<HttpResponse<TaskLogModel>> {
        return api.findTaskLog(userInfo.id, taskId, forceTimeId)
    }

    /**
     * 提醒
     */
    fun sendRemind(
        id: Long?,
        type: Int?,
        idType: Int?
    ): Observable<HttpResponse<Any>> {
        return api.remind(id, userInfo.id, type, idType)
    }

    /**
     * The Retrofit service is created on first use and then reused by every method of this
     * instance.
     */
    private val api by lazy { ApiClient.getInstance().createService(ReportApi::class.java) }
}
