/*
 * Builds request parameters for task, goal and OKR, team, chat and opinion operations and forwards
 * them to the TaskApi service, mostly returning the API's Observable unchanged. The TaskApi
 * instance is created on first use through TaskApiProvider and shared by every method of a
 * repository instance. Most calls add the current member from the inherited userInfo (id, userName
 * or account) as operator or requesting user. Only startTask chains a second request and only
 * saveTask maps a result, while getTaskList and saveTask choose the endpoint from an integer type
 * code.
 */
package com.hp.task.approval

import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.GoalData
import com.hp.common.model.entity.GoalOkrDetail
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.NewOkrBean
import com.hp.common.model.entity.OkrDetailEdit
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TagModel
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.core.util.deliverToMain
import com.hp.core.util2.Logger
import com.hp.task.api.TaskApi
import com.hp.task.model.entity.ChatRoomFile
import com.hp.task.model.entity.ExtendTeamData
import com.hp.task.model.entity.GoalTreeData
import com.hp.task.model.entity.HistoryMemberInfo
import com.hp.task.model.entity.InviteTeamModel
import com.hp.task.model.entity.NewTaskEditModel
import com.hp.task.model.entity.RelationTaskDetail
import com.hp.task.model.entity.RelationTaskInfo
import com.hp.task.model.entity.ReportDetail
import com.hp.task.model.entity.TaskArchiveResponse
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskDynamicBean
import com.hp.task.model.entity.TaskFormItem
import com.hp.task.model.entity.TaskIdAndUser
import com.hp.task.model.entity.TaskInfo
import com.hp.task.model.entity.TaskInfoPersonModel
import com.hp.task.model.entity.TaskItem
import com.hp.task.model.entity.TaskItemX
import com.hp.task.model.entity.TaskOperationBtn
import com.hp.task.model.entity.TaskPriorityConfig
import com.hp.task.model.entity.TaskRemark
import com.hp.task.model.entity.TaskTreeData
import com.hp.task.model.entity.TeamModel
import com.hp.task.model.entity.TransferTaskResult
import com.hp.task.model.entity.ValidPeriod
import com.hp.task.model.entity.WorkHoursData
import io.reactivex.Observable

/**
 * Every method reads userInfo when it builds its request, so requests carry whatever member
 * userInfo holds at call time, not at construction.
 */
class TaskRepository : BaseUserRepository() {

    /**
     * Kotlin's default lazy mode synchronizes the first creation, so concurrent first calls still
     * share one instance.
     */
    private val taskApi: TaskApi by lazy(TaskApiProvider)

    /**
     * hasOther is fixed at 1 and level at an empty string; null id, typeId or mainId go out as
     * null map values, and the current member id is the operator.
     */
    fun getGoalTree(id: Long?, typeId: Long?, mainId: Long?): Observable<HttpResponse<GoalTreeData>> {
        return taskApi.queryGoalTree(
            mapOf(
                "hasOther" to 1,
                "id" to id,
                "typeId" to typeId,
                "level" to "",
                "mainId" to mainId,
                "operateUser" to userInfo.id
            )
        )
    }

    /**
     * The account comes from getCurrentMember(), so the authorities are looked up for the current
     * member, with system, type and id naming what they apply to.
     */
    fun fetchUserAuthorities(system: String, type: Int, id: Long): Observable<HttpResponse<List<String>>> {
        return taskApi.findUserAuthorities(system, getCurrentMember().account, type, id)
    }

    fun getPriorityConfig(taskId: Long?, typeId: Long?, mainId: Long?, flag: Int?): Observable<HttpResponse<TaskPriorityConfig>> {
        return taskApi.findTaskPriority(taskId, typeId, mainId, flag)
    }

    /**
     * Page size is fixed at 10 and pageNo is forwarded as given, so the caller decides which
     * number the first page has.
     */
    fun fetchRelationTasks(id: Long?, account: String?, status: Int?, keyword: String?, pageNo: Int?): Observable<HttpResponse<TaskInfo<RelationTaskDetail>>> {
        return taskApi.findRelationTaskList(
            mapOf(
                "id" to id,
                "account" to account,
                "status" to status,
                "keyword" to keyword,
                "pageNo" to pageNo,
                "pageSize" to 10
            )
        )
    }

    /**
     * The current member id is sent as the third argument after type and id.
     */
    fun fetchTaskItems(type: Int?, id: Long?): Observable<HttpResponse<List<TaskItemX>>> {
        return taskApi.findSubTasks(type, id, userInfo.id)
    }

    fun getTags(id: Long?, name: String?): Observable<HttpResponse<List<TagModel>>> {
        return taskApi.findTagsByTypeId(id, name)
    }

    /**
     * startTask makes this same request to reload a task after a successful start.
     */
    fun getTaskDetail(id: Long?): Observable<HttpResponse<TaskDetail>> =
        taskApi.findTaskById(userInfo.id, id)

    /**
     * relatedId defaults to null, so callers without a related record can leave it out.
     */
    fun getOperationButtons(
        id: Long?, type: Int?, relatedId: Long? = null
    ): Observable<HttpResponse<List<TaskOperationBtn>>> =
        taskApi.findOperationBtns(id, userInfo.id, type, relatedId)

    /**
     * flag and the current member id are forwarded with the task id.
     */
    fun getTaskTree(id: Long?, flag: Boolean): Observable<HttpResponse<TaskTreeData>> =
        taskApi.findTaskDrawer(id, userInfo.id, flag)

    /**
     * Gives callers outside the class the same member object the requests use as operator.
     */
    fun getCurrentMember(): OrganizationMember {
        return userInfo
    }

    fun getValidPeriod(id: Long?, typeId: Long?): Observable<HttpResponse<ValidPeriod>> =
        taskApi.getEstimatedTime(id, typeId)

    fun getWorkHours(id: Long?): Observable<HttpResponse<WorkHoursData>> =
        taskApi.queryWorkHours(id)

    /**
     * The current member is sent as both operator and creator, the chosen member as the new liable
     * user along with their department and role, and the ascription fields are copied from the
     * task unchanged.
     */
    fun transferTask(
        member: OrganizationMember, task: TaskDetail, remark: String?
    ): Observable<HttpResponse<TransferTaskResult>> = taskApi.transferTask(
        mapOf(
            "id" to task.id,
            "operateUser" to userInfo.id,
            "operateUserName" to userInfo.userName,
            "ascriptionType" to task.ascriptionType,
            "ascriptionId" to task.ascriptionId,
            "ascriptionName" to task.ascriptionName,
            "createUser" to userInfo.id,
            "createUserName" to userInfo.userName,
            "liableUser" to member.id,
            "liableUsername" to member.userName,
            "passiveDeptId" to member.deptId,
            "passiveDeptName" to member.deptName,
            "passiveRoleId" to member.roleId,
            "passiveRoleName" to member.roleName,
            "remark" to remark
        )
    )

    /**
     * A null discuss sends null mucId and subjectName; the chat is still requested with the member
     * list.
     */
    fun createThemeChat(
        discuss: ThemeDiscuss?, list: List<HistoryMemberInfo>
    ): Observable<HttpResponse<Any>> {
        // One map per history member, in list order, each with userType fixed at 1; an empty list
        // sends an empty userModels list.
        val userModels = mutableListOf<Map<String, Any?>>()
        list.forEach {
            userModels += mapOf(
                "id" to it.userId, "account" to it.account, "username" to it.username, "userType" to 1
            )
        }
        return taskApi.createThemeChat(
            mapOf("mucId" to discuss?.id, "subjectName" to discuss?.themeName, "userModels" to userModels)
        )
    }

    fun fetchBelongTasks(
        bean: TaskBelongBean?, params: Map<String, Any?>, pageNo: Int?
    ): Observable<HttpResponse<List<TaskItemX>>> {
        // belongType 2 sends companyId as id with type 2; any other value, including a null bean,
        // sends deptId with type 3. A status list whose first element is -4 is replaced by null,
        // e.g. [-4, 1] sends null while [1, 2] is forwarded; taskType is always [-1] and page size
        // 10.
        return taskApi.findManagerTasks(mapOf<String, Any?>(
            "id" to if (bean?.belongType == 2) bean.companyId else bean?.deptId,
            "type" to if (bean?.belongType == 2) 2 else 3,
            "userId" to bean?.userId,
            "account" to userInfo.account,
            "enterpriseId" to bean?.companyId,
            "status" to if ((params["status"] as? List<*> )?.firstOrNull() == -4) null else params["status"],
            "loginUserId" to userInfo.id,
            "pageNo" to pageNo,
            "taskType" to listOf(-1),
            "pageSize" to 10,
            "star" to params["star"],
            "keyword" to params["keyword"],
        ))
    }

    fun inviteAgain(taskId: Long?, userId: Long?, teamId: Long?) =
        taskApi.inviteAgain(taskId, userId, teamId)

    /**
     * Pairs the task id with the current member id.
     */
    fun getTaskRemarks(id: Long?): Observable<HttpResponse<List<TaskRemark>>> {
        return taskApi.findTaskOpinion(id, userInfo.id)
    }

    /**
     * Forwards the id unchanged; no member fields are added.
     */
    fun getGoalOkrDetail(id: Long?): Observable<HttpResponse<GoalOkrDetail>> =
        taskApi.queryOkr(id)

    /**
     * Copies the bean field by field, adds the current member id and name as operator, and passes
     * fileModels as given.
     */
    fun saveOkr(newOkrBean: NewOkrBean): Observable<HttpResponse<Any>> {
        return taskApi.saveOkr(
            mapOf(
                "name" to newOkrBean.name,
                "id" to newOkrBean.id,
                "typeId" to newOkrBean.typeId,
                "mainId" to newOkrBean.mainId,
                "operateUser" to userInfo.id,
                "operateUserName" to userInfo.userName,
                "liableUser" to newOkrBean.liableUser,
                "liableUserName" to newOkrBean.liableUserName,
                "liableUserProfile" to newOkrBean.liableUserProfile,
                "startTime" to newOkrBean.startTime,
                "teamId" to newOkrBean.teamId,
                "endTime" to newOkrBean.endTime,
                "teamName" to newOkrBean.teamName,
                "ascriptionType" to newOkrBean.ascriptionType,
                "ascriptionId" to newOkrBean.ascriptionId,
                "ascriptionName" to newOkrBean.ascriptionName,
                "icon" to newOkrBean.icon,
                "cci" to newOkrBean.cci,
                "process" to newOkrBean.process,
                "fileModels" to newOkrBean.fileModels

            )
        )
    }

    /**
     * Goes to setWorkbenchNode and, unlike saveOkr, carries parentId and the department and role
     * fields but only the operator id, not the name.
     */
    fun updateOkr(detailEdit: OkrDetailEdit): Observable<HttpResponse<Any>> {
        return taskApi.setWorkbenchNode(
            mapOf(
                "id" to detailEdit.id,
                "parentId" to detailEdit.parentId,
                "mainId" to detailEdit.mainId,
                "typeId" to detailEdit.typeId,
                "operateUser" to userInfo.id,
                "name" to detailEdit.name,
                "process" to detailEdit.process,
                "icon" to detailEdit.icon,
                "cci" to detailEdit.cci,
                "startTime" to detailEdit.startTime,
                "endTime" to detailEdit.endTime,
                "liableUser" to detailEdit.liableUser,
                "liableUserName" to detailEdit.liableUserName,
                "deptId" to detailEdit.deptId,
                "deptName" to detailEdit.deptName,
                "roleId" to detailEdit.roleId,
                "roleName" to detailEdit.roleName,
            )
        )
    }

    /**
     * Forwards id and typeId; the response body is a single count.
     */
    fun countTasks(id: Long?, typeId: Long?): Observable<HttpResponse<Int>> {
        return taskApi.findRelationTaskNum(id, typeId)
    }

    fun submitTaskOperation(
        detail: TaskDetail?,
        opinion: String?,
        files: List<GoFile>,
        list: List<Long>?,
        operateCode: Int?
    ): Observable<HttpResponse<Any>> {
        // cycleNum falls back to 0 when detail or its cycleModel is null, and a null detail sends
        // a null taskId. The same list is sent as both atUserIds and userIds.
        return taskApi.addControlTask(
            mapOf(
                "cycleNum" to (detail?.cycleModel?.cycleNum ?: 0),
                "files" to files,
                "operateCode" to operateCode,
                "opinion" to opinion,
                "taskId" to detail?.id,
                "atUserIds" to list,
                "userId" to userInfo.id,
                "userIds" to list,
                "username" to userInfo.userName
            )
        )
    }

    /**
     * Arguments go in the order the API expects: both task ids, the new star value, then the
     * operator's name before the operator's id.
     */
    fun updateTaskStar(taskId: Long?, oldTaskId: Long?, star: Int): Observable<HttpResponse<Any>> = taskApi.setPriority(
        taskId, oldTaskId, star, userInfo.userName, userInfo.id
    )

    /**
     * The opinion and target id follow the operator's id and name.
     */
    fun submitReview(opinion: String?, id: Long?): Observable<HttpResponse<Any>> =
        taskApi.addTaskReview(userInfo.id, userInfo.userName, opinion, id)

    /**
     * The return type is inferred from sharePlan; every id in typeIds goes out in one request with
     * the current member as operator.
     */
    fun saveTypeRelation(
        id: Long?, mainId: Long?, name: String?, type: Int, typeIds: List<Long>
    ) = taskApi.sharePlan(mapOf(
        "id" to id,
        "mainId" to mainId,
        "name" to name,
        "type" to type,
        "typeIds" to typeIds,
        "operateUser" to userInfo.id,
        "operateUserName" to userInfo.userName
    ))

    /**
     * Posts status 1 through executeTask; on code 0 it passes the returned item to onSuccess
     * through deliverToMain and switches to a findTaskById request for the same id. Any other code
     * ends the stream with an ErrorResponse carrying that code and message.
     */
    fun startTask(id: Long?, onSuccess: (t: TaskItem) -> Unit): Observable<HttpResponse<TaskDetail>> {
        return taskApi.executeTask(
            mapOf(
                "id" to id,
                "operateUser" to userInfo.id,
                "operateUserName" to userInfo.userName,
                "status" to 1
            )
        ).flatMap {
            // Code 0 is the only value treated as success; a success with null data skips
            // onSuccess but still reloads the detail.
            if (it.code == 0) {
                it.data?.let { item -> deliverToMain(item, onSuccess) }
                // Subscribers receive this reloaded detail rather than the executeTask result.
                taskApi.findTaskById(userInfo.id, id)
            } else Observable.error(ErrorResponse(it.code, it.message))
        }
    }

    /**
     * oneKey is true and process is forwarded, with the current member id sent as both operateUser
     * and userId.
     */
    fun completeTask(id: Long?, process: Int): Observable<HttpResponse<TaskItem>> =
        taskApi.addTaskLog(mapOf("oneKey" to true, "operateUser" to userInfo.id, "operateUserName" to userInfo.userName, "process" to process, "taskId" to id, "userId" to userInfo.id))

    /**
     * operateCode is fixed at 1; flag and reason are forwarded as given along with the operator.
     */
    fun freezeTask(id: Long?, reason: String?, flag: Int?) =
        taskApi.freezeTask(
            mapOf(
                "flag" to flag,
                "id" to id,
                "operateCode" to 1,
                "operateUser" to userInfo.id,
                "operateUserName" to userInfo.userName,
                "reason" to reason
            )
        )

    fun addOpinion(
        taskId: Long?, opinion: String?, list: List<GoFile>?, users: LongArray
    ): Observable<HttpResponse<Any>> {
        Logger.e("ids:$users")
        // files may be null, and users goes out as the LongArray itself under userIds.
        return taskApi.addOpinion(
            mapOf(
                "taskId" to taskId,
                "userId" to userInfo.id,
                "username" to userInfo.userName,
                "opinion" to opinion,
                "files" to list,
                "userIds" to users
            )
        )
    }

    /**
     * Sends only the task id and the current member as operator.
     */
    fun cancelFinishTask(id: Long?): Observable<HttpResponse<TaskItem>> =
        taskApi.cancelFinishTask(
            mapOf<String, Any?>(
                "id" to id,
                "operateUser" to userInfo.id,
                "operateUserName" to userInfo.userName
            )
        )

    /**
     * Uses the same endpoint as getApprovalTaskArchive but without approvalEventId; the current
     * member id fills both operateUser and userId.
     */
    fun getTaskArchive(id: Long?) = taskApi.findTaskArchive(mapOf(
        "operateUser" to userInfo.id,
        "operateUserName" to userInfo.userName,
        "taskId" to id,
        "userId" to userInfo.id
    ))

    /**
     * Adds no userInfo fields; the follow record id and username come from the caller.
     */
    fun unfollowTask(followId: Long?, username: String?) = taskApi.unFollowTask(followId, username)

    fun addTaskPersons(
        task: TaskDetail, reason: String?, list: List<Long>?
    ): Observable<HttpResponse<Any>> {
        return taskApi.addTaskAssign(
            mapOf(
                "taskId" to task.id,
                "ascriptionId" to task.ascriptionId,
                "reason" to reason,
                "operateUser" to userInfo.id,
                "operateUserName" to userInfo.userName,
                "userIds" to list?.map { TaskInfoPersonModel(task.ascriptionId, it) }
            )
        )
    }

    /**
     * Adds approvalEventId to the archive request built as in getTaskArchive.
     */
    fun getApprovalTaskArchive(approvalEventId: Long?, taskId: Long?) =
        taskApi.findTaskArchive(
            mapOf(
                "approvalEventId" to approvalEventId,
                "operateUser" to userInfo.id,
                "operateUserName" to userInfo.userName,
                "taskId" to taskId,
                "userId" to userInfo.id
            )
        )

    /**
     * The current member id is the third argument after taskId and planId.
     */
    fun cancelSupports(taskId: Long?, planId: Long?): Observable<HttpResponse<Any>> =
        taskApi.cancelSupports(taskId, planId, userInfo.id)

    /**
     * Added files and ids of files to delete go in one request. The operator name is under the key
     * userName here, while addOpinion and submitTaskOperation use username.
     */
    fun updateOpinion(
        atUserIds: List<Long>?,
        deleteFileId: List<Long>?,
        addFiles: List<GoFile>,
        opinion: String?,
        opinionId: Long?
    ) = taskApi.updateOpinion(
        mapOf(
            "atUserIds" to atUserIds,
            "deleteFileId" to deleteFileId,
            "files" to addFiles,
            "opinion" to opinion,
            "opinionId" to opinionId,
            "userId" to userInfo.id,
            "userName" to userInfo.userName
        )
    )

    /**
     * Builds one parameter map, then chooses the endpoint. input true edits through modifyTask and
     * maps the result with TaskDetailMapper; otherwise type 1 calls addOrgTask, 2 addDeptTask, and
     * any other value, including null, addTaskByName. E.g. input false with type 2 calls
     * addDeptTask.
     */
    fun saveTask(
        task: NewTaskEditModel, type: Int?, input: Boolean
    ): Observable<HttpResponse<TaskDetail>> {
        // createType is fixed at 1, relationUsers is sent under acceptUsers, and a null icon
        // becomes an empty string.
        val map =  mapOf(
            "id" to task.id,
            "ascriptionId" to task.ascriptionId,
            "ascriptionType" to task.ascriptionType,
            "type" to task.type,
            "name" to task.name,
            "description" to task.description,
            "operateUser" to userInfo.id,
            "operateUserName" to userInfo.userName,
            "parentId" to task.parentId,
            "createType" to 1,
            "startTime" to task.startTime,
            "endTime" to task.endTime,
            "expectSpend" to task.expectSpend,
            "property" to task.property,
            "source" to task.source,
            "cycleModel" to task.cycleModel,
            "tagList" to task.tagList,
            "supervisors" to task.supervisors,
            "acceptUsers" to task.relationUsers,
            "followUsers" to task.followUsers,
            "fileModels" to task.fileModels,
            "owner" to task.ownerUser,
            "executor" to task.executeUser,
            "distribute" to task.distribute,
            "liable" to task.liableUser,
            "supervisor" to task.supervisorUser,
            "reminder" to task.reminder,
            "remindNoticeType" to task.remindNoticeType,
            "icon" to (task.icon ?: ""),
            "attach" to task.attachModel,
            "teamList" to task.teamList
        )
        return if (input) taskApi.modifyTask(map).map(TaskDetailMapper)
        else when (type) {
            1 -> taskApi.addOrgTask(map)
            2 -> taskApi.addDeptTask(map)
            else -> taskApi.addTaskByName(map)
        }
    }

    /**
     * Reuses modifyTask with only id, operator id and teamList, and the result is not passed
     * through TaskDetailMapper.
     */
    fun updateTaskTeam(id: Long?, list: List<InviteTeamModel>?): Observable<HttpResponse<TaskDetail>> =
        taskApi.modifyTask(mapOf("id" to id, "operateUser" to userInfo.id, "teamList" to list))

    /**
     * Forwards the opinion id; the response carries no data type.
     */
    fun deleteRemark(opinionId: Long?): Observable<HttpResponse<Void>> {
        return taskApi.deleteOpinion(opinionId)
    }

    /**
     * Sends the progress value with the current member id as both operateUser and userId.
     */
    fun reportProgress(taskId: Long?, process: Int): Observable<HttpResponse<TaskItem>> =
        taskApi.addTaskLog(mapOf(
            "taskId" to taskId,
            "process" to process,
            "operateUser" to getCurrentMember().id,
            "userId" to getCurrentMember().id
        ))

    /**
     * The return type is inferred from deleteTask; the current member id and name are the
     * operator.
     */
    fun removeTask(id: Long?) = taskApi.deleteTask(
        mapOf("id" to id, "operateUser" to userInfo.id, "operateUserName" to userInfo.userName)
    )

    fun batchRelateTasks(selectList: List<RelationTaskInfo>): Observable<HttpResponse<Any>> {
        // One map per selected relation, in selection order, all sent in a single addRelationTask
        // call; an empty selection sends an empty list.
        val list = selectList.map {
            mapOf(
                "id" to it.id,
                "account" to it.account,
                "taskId" to it.taskId,
                "relevance" to it.relevance,
                "endTime" to it.endTime
            )
        }
        return taskApi.addRelationTask(list)
    }

    fun getGoalData(id: Long?, type: Int?): Observable<HttpResponse<GoalData>> =
        taskApi.findAppointTargetCard(id, type)

    fun getTeamList(): Observable<HttpResponse<List<TeamModel>>> {
        // type is fixed at -1, and the member's account, not userName, is sent under the username
        // key.
        val map = mapOf(
            "type" to -1,
            "userId" to userInfo.id,
            "username" to userInfo.account
        )
        return taskApi.findMyTeams(map)
    }

    /**
     * Adds no current-member fields; account, orgId and notOrgIds come from the caller.
     */
    fun searchOrgUsers(
        account: String?, orgId: Long?, notOrgIds: List<Long>?
    ): Observable<HttpResponse<List<InviteOrganizationUser>>> =
        taskApi.findEnterpriseByAccount(
            mapOf("account" to account, "orgId" to orgId, "notOrgIds" to notOrgIds)
        )

    /**
     * Pairs the given id with the current member id.
     */
    fun getExtendTeam(id: Long?): Observable<HttpResponse<ExtendTeamData>> =
        taskApi.findExtendsTeam(id, userInfo.id)

    fun getOrganizationMember(
        id: Long?, mainId: Long?, type: Int
    ): Observable<HttpResponse<OrganizationMember>> {
        // Looks up by the current member's account together with the given id, mainId and type.
        return taskApi.findLeaderAndRole(userInfo.account, id, mainId, type)
    }

    fun getMucMembers(
        mucId: Long?,
        keyword: String?,
        type: Int?,
        pageNo: Int?
    ): Observable<HttpResponse<ListPageBean<HistoryMemberInfo>>> {

        // status is always sent as a null value and page size is fixed at 10.
        return taskApi.findMemberList(mapOf(
            "mucId" to mucId,
            "status" to null,
            "keyword" to keyword,
            "type" to type,
            "pageNo" to pageNo,
            "pageSize" to 10
        ))
    }

    /**
     * setTime and nextLevel are forwarded as given with a fixed page size of 10, and types goes
     * through unchanged, even when empty.
     */
    fun getTaskDynamics(
        id: Long?,
        setTime: String?,
        nextLevel: Int,
        types: List<Int>
    ): Observable<HttpResponse<TaskDynamicBean>> {
        // the types chosen in the dynamic filter (an empty list: all types)
        return taskApi.findTaskDynamic(mapOf(
            "nextLevel" to nextLevel,
            "pageSize" to 10,
            "setTime" to setTime,
            "taskId" to id,
            "types" to types
        ))
    }

    fun getTaskIdAndUser(id: Long?): Observable<HttpResponse<TaskIdAndUser>> {
        return taskApi.queryTaskReport(id)
    }

    /**
     * Each Long key maps to its list of form items, fetched for the current member id.
     */
    fun getTaskFormItems(): Observable<HttpResponse<Map<Long, List<TaskFormItem>>>> {
        return taskApi.findTeamConfigByUser(userInfo.id)
    }

    /**
     * Forwards id and typeId unchanged.
     */
    fun getTaskReports(id: Long?, typeId: Long?): Observable<HttpResponse<List<ReportDetail>>> {
        return taskApi.findUserHistoryReports(id, typeId)
    }

    /**
     * type must not be negative. Values 0 to 3 index user, team, org and project, e.g. 1 gives
     * team, while 4 or more falls back to org. The target kind is always task, and the current
     * member id goes first.
     */
    fun followTask(type: Int, belongId: Long?, belongName: String?, mainId: Long?): Observable<HttpResponse<Any>> {
        val arrayOf = arrayOf("user", "team", "org", "project")
        return taskApi.followTask(
            userInfo.id,
            if (type < 4) arrayOf[type] else "org",
            belongId, belongName, "task", mainId
        )
    }

    fun getChatRoomFiles(
        mucId: Long?, keyword: String?, type: Int?, pageNo: Int?
    ): Observable<HttpResponse<ListPageBean<ChatRoomFile>>> {
        // Page size is fixed at 10 and the current member's account is added after type.
        return taskApi.findChatRoomFiles(mucId, keyword, type, userInfo.account, 10, pageNo)
    }

    /**
     * Copies params into a new map so the caller's map is left unchanged, fills a status default
     * and the paging and member fields, then sends the map to the list endpoint chosen by type.
     * Several types also set viewType first.
     */
    fun getTaskList(
        type: Int, id: Long?, params: Map<String, Any?>, pageNo: Int, pageSize: Int = 10
    ): Observable<HttpResponse<List<TaskItemX>>> {
        val map = mutableMapOf<String, Any?>()
        map.putAll(params)

        // A missing or null status, or an empty status list, becomes [-4], while a non-empty list
        // or a non-list value is kept. E.g. [] gives [-4] and [1, 3] stays [1, 3].
        if (map["status"] == null) {
            map["status"] = listOf(-4)
        } else {
            if ((map["status"] as? List<*>)?.isEmpty() == true) map["status"] = listOf(-4)
        }
        // These keys are written after putAll, so they replace any entries of the same name from
        // params.
        map["userId"] = userInfo.id
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        map["account"] = userInfo.account
        // id goes out as a string, with null becoming an empty string.
        map["id"] = id?.toString() ?: ""
        map["loginUserId"] = userInfo.id
        // Types 1, 6, 8, 9, 10, 17 and 18 send the map without setting viewType. Type 3 sets it to
        // 1, and 4, 5, 11, 12, 13, 15 and 16 set it to 0. Type 2 and every unlisted value, such as
        // 7, go to findAllTasks.
        return when (type) {
            1 -> taskApi.findCreateTasks(map)
            3 -> {
                map["viewType"] = 1
                taskApi.findMyTasks(map)
            }
            4 -> {
                map["viewType"] = 0
                taskApi.findExecuteTasks(map)
            }
            5 -> {
                map["viewType"] = 0
                taskApi.findFollowTasks(map)
            }
            6 -> taskApi.findAssignTasks(map)
            8 -> taskApi.findPhoneCheckTasks(map)
            9 -> taskApi.findTransferTasks(map)
            10 -> taskApi.findCheckTasks(map)
            12 -> {
                map["viewType"] = 0
                taskApi.findDistributeTasks(map)
            }
            11 -> {
                map["viewType"] = 0
                taskApi.findSynergyTasks(map)
            }
            13 -> {
                map["viewType"] = 0
                taskApi.findProjectTasks(map)
            }
            14 -> {
                // target tasks use their own parameter set instead of the shared map
                val targetMap = mutableMapOf<String, Any?>(
                    "type" to 0,
                    "account" to userInfo.account,
                    "enterpriseId" to 0,
                    "loginUserId" to userInfo.id,
                    "pageNo" to pageNo,
                    "pageSize" to pageSize
                )
                // keyword is copied even when absent, which leaves a null entry. status is copied
                // only when present in params and is taken raw, without the [-4] default.
                targetMap["keyword"] = params["keyword"]
                params["status"]?.let { status ->
                    targetMap["status"] = status
                }
                // Any other enterpriseId replaces the default 0 and is also sent as id, e.g. 25
                // sends enterpriseId 25 and id 25, while 0, -1 or absent leave 0 and no id. The
                // check uses equals against Int values, so a Long 0 or -1 is not excluded.
                params["enterpriseId"]?.let {
                    if (it != 0 && it != -1) {
                        targetMap["enterpriseId"] = it
                        targetMap["id"] = it
                    }
                }
                taskApi.findTargetTasks(targetMap)
            }
            15 -> {
                map["viewType"] = 0
                taskApi.findTemporaryTasks(map)
            }
            16 -> {
                map["viewType"] = 0
                taskApi.findCycleTasks(map)
            }
            17 -> taskApi.findSuperviseTasks(map)
            18 -> taskApi.findOnFileTasks(map)
            2 -> taskApi.findAllTasks(map)
            else -> taskApi.findAllTasks(map)
        }
    }

    fun getOssUrl(
        dir: String?,
        fileName: String?
    ): Observable<HttpResponse<Any>> {
        // dir and fileName are forwarded unchanged.
        return taskApi.getOssUrl(dir, fileName)
    }

    fun getPlanTasks(
        planId: Long?,
        status: Int?,
        pageNo: Int?
    ): Observable<HttpResponse<ListPageBean<TaskItemX>>> {
        // Unlike getTaskList, status is a single Int and page size is fixed at 10; the current
        // member id is added as userId.
        return taskApi.queryWorkbenchDetails(
            mapOf(
                "planId" to planId,
                "userId" to userInfo.id,
                "pageNo" to pageNo,
                "pageSize" to 10,
                "status" to status
            )
        )
    }

}
