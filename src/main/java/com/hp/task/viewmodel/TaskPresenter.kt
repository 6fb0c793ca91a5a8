/*
 * Acts as an Android view model that turns screen actions on tasks, goals, OKRs, organization
 * members and chat rooms into TaskRepository requests. Each method builds one repository call and
 * hands it, with this view model, to requestByVm, requestListByVm or requestListBeanByVm, together
 * with a success handler and sometimes an error handler. Results either go straight to the
 * caller's lambda, often through a small wrapper object, or are written into public LiveData
 * fields that screens observe, such as teamConfig, goalTaskList, goalDetail, goalOkrDetail,
 * newTaskList and powerList. Every method shares one lazily created repository. parseCalendar and
 * showDatePicker do their work locally, without the repository.
 */
package com.hp.task.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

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
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.DateTimePicker
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.ListPageBean
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListBeanByVm
import com.hp.core.util.requestListByVm
import com.hp.task.R
import com.hp.task.approval.TaskRepository
import com.hp.task.datetime.TaskFormCache
import com.hp.task.model.entity.ChatRoomFile
import com.hp.task.model.entity.ExtendTeamData
import com.hp.task.model.entity.GoalTreeData
import com.hp.task.model.entity.HistoryMemberInfo
import com.hp.task.model.entity.InviteTeamModel
import com.hp.task.model.entity.NewTaskEditModel
import com.hp.task.model.entity.RelationTaskDetail
import com.hp.task.model.entity.RelationTaskInfo
import com.hp.task.model.entity.ReportDetail
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskFormItem
import com.hp.task.model.entity.TaskIdAndUser
import com.hp.task.model.entity.TaskInfo
import com.hp.task.model.entity.TaskItemX
import com.hp.task.model.entity.TaskOperationBtn
import com.hp.task.model.entity.TaskPriorityConfig
import com.hp.task.model.entity.TaskRelationOkr
import com.hp.task.model.entity.TeamModel
import com.hp.task.model.entity.TransferTaskResult
import com.hp.task.model.entity.ValidPeriod
import com.hp.task.model.entity.WorkHoursData

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TaskPresenter(application: Application) : BaseLoadingViewModel(application) {

    /**
     * Created on the first request and then reused by every method, so all calls go through the
     * same repository instance.
     */
    private val taskRepository by lazy { TaskRepository() }
    /**
     * Written only by loadTaskFormItems, which also copies the same map into TaskFormCache.
     */
    val teamConfig by lazy { MutableLiveData<Map<Long, List<TaskFormItem>>>() }
    private val taskStarsList by lazy {
        MutableLiveData<Any>()
    }
    private val taskList by lazy {
        MutableLiveData<List<TaskItemX>>()
    }
    /**
     * Holds the latest page returned by loadPlanTasks; each response replaces the previous page
     * rather than appending to it.
     */
    val goalTaskList by lazy {
        MutableLiveData<ListPageBean<TaskItemX>>()
    }
    val goalDetail by lazy {
        MutableLiveData<GoalData>()
    }
    val goalOkrDetail by lazy {
        MutableLiveData<GoalOkrDetail>()
    }
    /**
     * Filled only by setRelationOkrs from local data, never by a network call here.
     */
    val relationOkrList by lazy {
        MutableLiveData<List<TaskRelationOkr>>()
    }
    /**
     * Shared by loadBelongTasks and loadTaskList, so whichever response arrives last overwrites
     * the other's list for all observers.
     */
    val newTaskList by lazy {
        MutableLiveData<List<TaskItemX>>()
    }
    private val taskDetail by lazy {
        MutableLiveData<TaskDetail>()
    }
    private val monitorInfo by lazy {
        MutableLiveData<Any>()
    }
    private val taskTransferRecords by lazy {
        MutableLiveData<Any>()
    }
    private val assignHistoryRecords by lazy {
        MutableLiveData<Any>()
    }
    private val chatMembers by lazy {
        MutableLiveData<Any>()
    }
    private val taskDiscusses by lazy {
        MutableLiveData<Any>()
    }
    /**
     * Holds the raw list from loadUserAuthorities.
     */
    val powerList by lazy { MutableLiveData<List<String>>() }

    /**
     * Translates the caller's operation code into the value sent by submitTaskOperation, for
     * example 3 becomes 4, 10 becomes 7 and 5 becomes -1. Codes 1, 6, 8 and 9, any other code and
     * a null input all produce null.
     */
    private fun convertOperationType(type: Int?): Int? {
        return when (type) {
            3 -> 4
            4 -> 5
            10 -> 7
            5 -> -1
            17 -> 6

            // These codes get the same null result as the else branch and are listed only to keep
            // them visible.
            1, 6, 8, 9 -> null
            else -> null
        }
    }

    /**
     * 搜索组织架构成员
     */
    fun searchOrgUsers(
        keyWords: String?,
        companyId: Long?,
        userIds: List<Long>?,
        onSuccess: (List<InviteOrganizationUser>?) -> Unit
    ) {
        // The keyword, company and user ids pass through unchanged, and onSuccess may receive a
        // null list.
        taskRepository.searchOrgUsers(keyWords, companyId, userIds).requestByVm(
            this,
            onSuccess
        )
    }

    /**
     * 获取考核维度
     */
    fun loadExtendTeam(taskId: Long?, onNext: (ExtendTeamData) -> Unit) {
        // A null result is dropped, so onNext runs only with a real ExtendTeamData.
        taskRepository.getExtendTeam(taskId).requestByVm(this, { it?.let(onNext) })
    }

    /**
     * 获取组织架构，成员分页
     */
    fun loadOrganizationMember(
        companyId: Long?,
        teamId: Long?,
        teamType: Int,
        onNext: (OrganizationMember) -> Unit
    ) {
        // As with loadExtendTeam, onNext is skipped when the response body is null.
        taskRepository.getOrganizationMember(companyId, teamId, teamType).requestByVm(this, { it?.let(onNext) })
    }

    /**
     * 获取指定群成员
     */
    fun loadMucMembers(
        type: Long?,
        keyword: String?,
        pageNumber: Int?,
        mucId: Int?,
        onSuccess: (ListPageBean<HistoryMemberInfo>?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val source = taskRepository.getMucMembers(type, keyword, pageNumber, mucId)
        // The paged result goes to onSuccess as a ListPageBean, while onError is wrapped before it
        // is handed to the request helper.
        source.requestListBeanByVm(this, onSuccess, ThrowableErrorForwarder(onError))
    }

    /**
     * 查询用户部门和公司id
     */
    fun loadTaskIdAndUser(taskId: Long?, onSuccess: (TaskIdAndUser?) -> Unit) {
        // On failure the user sees the throwable's message as a toast, or an empty toast when the
        // message is null.
        taskRepository.getTaskIdAndUser(taskId).requestByVm(
            this,
            onSuccess,
            { showToast(it.message ?: "") })
    }

    /**
     * Publishes the form items keyed by Long, then stores them in TaskFormCache.
     */
    fun loadTaskFormItems() {
        taskRepository.getTaskFormItems().requestByVm(this, {
            // LiveData setValue notifies active observers before returning, so an observer that
            // reads TaskFormCache during that dispatch still sees the previous items.
            teamConfig.value = it
            TaskFormCache.setFormItems(it)
        })
    }

    /**
     * 获取任务报告
     */
    fun loadTaskReports(
        taskId: Long?,
        userId: Long?,
        onSuccess: (List<ReportDetail>) -> Unit
    ) {
        // A null list is turned into emptyList, so onSuccess never receives null; failures are
        // shown as a toast.
        taskRepository.getTaskReports(
            taskId, userId
        ).requestListByVm(this, { onSuccess(it ?: emptyList()) }, { showToast(it.message ?: "") })
    }


    /**
     * 将日期字符串解析为Calendar对象
     */
    fun parseCalendar(dateStr: String?): Calendar {
        // Starts from the current moment, so a null, empty or unparsable string gives "now"
        // instead of an error.
        val calendar = Calendar.getInstance()
        if (dateStr?.isNotEmpty() == true) {
            // The string must follow the pattern year/month/day hour:minute with slashes, read in
            // the device's default locale.
            val date: Date? = DateFormatter.parseDate(dateStr, SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()))
            if (date != null) {
                calendar.time = date
            }
        }
        // Only seconds are cleared. A parsed value already has zero milliseconds because the
        // pattern stops at minutes, but the fallback "now" keeps its current milliseconds.
        calendar.set(Calendar.SECOND, 0)
        return calendar
    }

    fun openFile(
        context: Context,
        fileSize: Long?,
        dir: String?,
        fileName: String?
    ) {
        // The repository receives only the dir and file name. The size and context go to the
        // success handler along with the file name.
        taskRepository.getOssUrl(dir, fileName).requestByVm(
            this,
            GoFileOpener(fileName, fileSize, context)
        )
    }

    /**
     * 获取目标绑定的任务
     */
    fun loadPlanTasks(
        targetId: Long?,
        searchType: Int?,
        pageNumber: Int?
    ) {
        // Stores the returned page in goalTaskList instead of calling back, so the screen must
        // observe that field.
        taskRepository.getPlanTasks(targetId, searchType, pageNumber).requestListBeanByVm(this, {
            goalTaskList.value = it
        })

    }


    fun loadGoalTree(
        goalId: Long?,
        userId: Long?,
        okrId: Long?,
        onSuccess: (GoalTreeData?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // A null okrId is sent as 0, and goalId and userId are passed through as they are, nulls
        // included.
        taskRepository.getGoalTree(goalId, userId, okrId ?: 0).requestByVm(
            this,
            GoalTreeForwarder(onSuccess),
            ThrowableDelegateForwarder(onError)
        )
    }

    /**
     * 筛选任务
     */
    fun loadBelongTasks(
        belongBean: TaskBelongBean?,
        params: Map<String, Any?>,
        teamId: Int?
    ) {
        // Replaces newTaskList with the filtered result, which may be null.
        taskRepository.fetchBelongTasks(belongBean, params, teamId).requestListByVm(
            this,
            {
                newTaskList.value = it
            })
    }

    /**
     * 获取任务列表
     */
    fun loadTaskList(
        type: Int,
        teamId: Long?,
        params: Map<String, Any?>,
        pageNumber: Int
    ) {
        // Writes to the same newTaskList as loadBelongTasks; pageNumber is passed through without
        // any merging of pages here.
        taskRepository.getTaskList(type, teamId, params, pageNumber).requestListByVm(this, {
            newTaskList.value = it
        })
    }

    /**
     * 获取优先级下拉列表
     */
    fun loadPriorityConfig(
        benchUserId: Long?,
        companyId: Long?,
        teamId: Long?,
        taskType: Int?,
        onSuccess: (TaskPriorityConfig?) -> Unit
    ) {
        // The four ids are forwarded unchanged, and the result reaches onSuccess through a wrapper
        // object.
        taskRepository.getPriorityConfig(benchUserId, companyId, teamId, taskType)
            .requestByVm(this, TaskPriorityConfigForwarder(onSuccess))
    }

    /**
     * 获取聊天室文件列表
     */
    fun loadChatRoomFiles(
        chatType: Long?,
        keywords: String?,
        resourceType: Int?,
        pageNo: Int?,
        onSuccess: (ListPageBean<ChatRoomFile>) -> Unit
    ) {
        val sourceLiveData =
            taskRepository.getChatRoomFiles(chatType, keywords, resourceType, pageNo)
        // The paged chat-room file list reaches onSuccess through a wrapper object, and no error
        // handler is supplied.
        sourceLiveData.requestListBeanByVm(this, ChatRoomFileForwarder(onSuccess))
    }

    fun loadRelationTasks(
        taskId: Long?,
        accountType: String?,
        teamId: Int?,
        keyword: String?,
        pageNumber: Int?,
        onSuccess: (TaskInfo<RelationTaskDetail>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Success and failure each go through their own wrapper, with onError wrapped the same way
        // as in loadMucMembers.
        taskRepository.fetchRelationTasks(taskId, accountType, teamId, keyword, pageNumber)
            .requestByVm(this, RelationTaskInfoForwarder(onSuccess), ThrowableErrorForwarder(onError))
    }

    /**
     * 拉取任务条目列表
     */
    fun loadTaskItems(boxType: Int?, goalId: Long?, onSuccess: (List<TaskItemX>?) -> Unit, onError: (Throwable) -> Unit) {
        // Success and failure are both wrapped, so the caller's lambdas are not passed to
        // requestByVm directly.
        taskRepository.fetchTaskItems(boxType, goalId).requestByVm(
            this, TaskItemListSuccessCallback(onSuccess),
            TaskErrorForwarder(onError))
    }

    /**
     * 拉取组织架构标签
     */
    fun loadTags(orgId: Long?, keyword: String?, onSuccess: (List<TagModel>?) -> Unit) {
        taskRepository.getTags(orgId, keyword).requestByVm(this, TagListSuccessCallback(onSuccess))
    }

    /**
     * 获取任务操作按钮
     */
    fun loadOperationButtons(goalId: Long?, boxType: Int?, processInstId: Long?, onSuccess: (List<TaskOperationBtn>?) -> Unit) {
        // onSuccess is passed straight through and may receive a null list.
        taskRepository.getOperationButtons(goalId, boxType, processInstId).requestByVm(this, onSuccess)
    }

    /**
     * 获取任务有限期
     */
    fun loadValidPeriod(taskId: Long?, parentId: Long?, onNext: (ValidPeriod?) -> Unit) {
        taskRepository.getValidPeriod(taskId, parentId).requestByVm(this, onNext)
    }

    /**
     * 基于开始时间，获取排期所需要的工作时间信息
     */
    fun loadWorkHours(teamInfoId: Long?, onNext: (WorkHoursData?) -> Unit) {
        taskRepository.getWorkHours(teamInfoId).requestByVm(this, onNext)
    }

    /**
     * 转办任务
     */
    fun transferTask(
        member: OrganizationMember,
        task: TaskDetail,
        remark: String?,
        onNext: (TransferTaskResult?) -> Unit
    ) {
        // The whole member and task objects are sent; no fields are picked out here.
        val sourceLiveData = taskRepository.transferTask(member, task, remark)
        sourceLiveData.requestByVm(this, onNext)
    }

    /**
     * 创建主题聊天室
     */
    fun createThemeChat(
        discuss: ThemeDiscuss?,
        list: List<HistoryMemberInfo>,
        onSuccess: () -> Unit
    ) {
        val source = taskRepository.createThemeChat(discuss, list)
        // The success lambda takes no arguments, so the response body is not exposed to the
        // caller.
        source.requestByVm(this, UnitSuccessForwarder(onSuccess))
    }


    fun inviteAgain(taskId: Long?, userId: Long?, teamId: Long?, onSuccess: () -> Unit) {
        taskRepository.inviteAgain(taskId, userId, teamId).requestByVm(this, UnitResultForwarder(onSuccess))
    }

    /**
     * Sends the fixed values "oa" and 2, and sends a null tenantId as 0.
     */
    fun loadUserAuthorities(tenantId: Long?, onSuccess: (hasTaskPower: Boolean) -> Unit) {
        taskRepository.fetchUserAuthorities("oa", 2, tenantId ?: 0).requestListByVm(this, {
            powerList.value = it
            // hasTaskPower is true only when the returned list contains this exact path string; a
            // null or empty list gives false.
            val hasTaskPower = it?.contains("/mobile/task/updateGlod") == true
            onSuccess(hasTaskPower)
        })
    }

    internal fun loadGoalData(goalId: Long?, type: Int?) {
        // Publishes the goal into goalDetail instead of using a callback, so the caller must
        // observe that field.
        taskRepository.getGoalData(goalId, type).requestByVm(this, {
            goalDetail.value = it
        })
    }

    internal fun loadGoalOkrDetail(goalId: Long?) {
        // The result lands in goalOkrDetail, possibly as null.
        taskRepository.getGoalOkrDetail(goalId).requestByVm(this, {
            goalOkrDetail.value = it
        })
    }

    fun saveOkr(newOkrBean: NewOkrBean, onSuccess: (Any?) -> Unit, onError: (Throwable) -> Unit) {
        // The success and error lambdas are each wrapped before being handed to requestByVm.
        taskRepository.saveOkr(newOkrBean).requestByVm(this, ObjectSuccessForwarder(onSuccess), ThrowableCallbackForwarder(onError))
    }

    fun updateOkr(detailEdit: OkrDetailEdit, onSuccess: (Any?) -> Unit, onError: (Throwable) -> Unit) {
        taskRepository.updateOkr(detailEdit).requestByVm(this, ObjectResultForwarder(onSuccess), ThrowableDelegateForwarder(onError))
    }

    internal fun loadTeamList(companyId: Long?, onSuccess: (teamModel: TeamModel?) -> Unit) {
        // getTeamList takes no arguments, so companyId is used only by the success wrapper and not
        // by the request.
        taskRepository.getTeamList().requestByVm(this, TeamSelectCallback(companyId, onSuccess))
    }

    /**
     * 统计任务所属状态的数量
     */
    internal fun countTasks(projectId: Long?, userId: Long?, onSuccess: (count: Int) -> Unit) {
        // The count goes through a wrapper object before onSuccess receives it as a plain Int.
        taskRepository.countTasks(projectId, userId).requestByVm(this, IntegerUnboxForwarder(onSuccess))
    }

    /**
     * 任务流转
     */
    internal fun submitTaskOperation(
        task: TaskDetail?,
        operation: String?,
        files: List<GoFile>,
        members: List<Long>?,
        operationType: Int?,
        success: () -> Unit
    ) {
        // The operation code is translated by convertOperationType first, so 17 is sent as 6 and 1
        // is sent as null.
        taskRepository.submitTaskOperation(
            task, operation, files, members, convertOperationType(operationType)
        )
            .requestByVm(this, UnitSuccessForwarder(success))
    }

    /**
     * 任务星级
     */
    internal fun updateTaskStar(
        taskId: Long?,
        oldTaskId: Long?,
        star: Int,
        onSuccess: () -> Unit
    ) {
        // Both the current task id and oldTaskId are sent along with the new star value.
        taskRepository.updateTaskStar(taskId, oldTaskId, star)
            .requestByVm(this, UnitSuccessCallback(onSuccess))
    }

    internal fun submitReview(comment: String?, taskId: Long?, success: () -> Unit) {
        taskRepository.submitReview(comment, taskId).requestByVm(this, UnitResultForwarder(success))
    }

    internal fun setRelationOkrs(okrList: List<TaskRelationOkr>) {
        // Only updates the LiveData for observers and does not save anything to the server.
        relationOkrList.value = okrList
    }

    internal fun saveTypeRelation(
        type: Long?,
        typeId: Long?,
        orgId: String?,
        relationType: Int,
        typeIds: List<Long>,
        onSuccess: () -> Unit
    ) {
        // The arguments go to the repository unchanged, and onSuccess receives no response data.
        taskRepository.saveTypeRelation(type, typeId, orgId, relationType, typeIds)
            .requestByVm(this, UnitCallbackForwarder(onSuccess))
    }

    fun showDatePicker(
        context: Context,
        selectedDate: Calendar,
        listener: (Date) -> Unit,
        onCancel: (() -> Unit)?
    ) {
        // The picker's range is worked out from the current year Y: it runs from the first of
        // January of Y-1 to the thirtieth of December of Y+1.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val startDate = Calendar.getInstance()
        // The indexed set is Calendar.set(year, month, day) with zero-based months, so month 0 is
        // January; the time of day stays at the current time.
        startDate[year - 1, 0] = 1

        val endDate = Calendar.getInstance()
        // Month 11 is December, and the end day is the 30th rather than the 31st.
        endDate[year + 1, 11] = 30
        // Date, type and range are configured on DateTimePicker before show is called, so the
        // dialog opens with these settings; selectedDate is not clamped to the range here.
        with(DateTimePicker) {
            setDate(selectedDate)
            setType(booleanArrayOf(true, true, true, true, true, false))
            setRange(startDate, endDate)
            show(context, listener, onCancel)
        }
    }

    fun removeTask(taskId: Long?, onSuccess: () -> Unit) {
        taskRepository.removeTask(taskId).requestByVm(
            this,
            UnitCallbackForwarder(onSuccess)
        )
    }

    fun freezeTask(taskDetail: TaskDetail, type: Int, opinion: String?, onNext: (Any?) -> Unit) {
        // Only the task's id is sent from taskDetail, and the repository receives opinion before
        // type, in the reverse of this method's parameter order.
        taskRepository.freezeTask(
            taskDetail.id,
            opinion,
            type
        ).requestByVm(this, onNext)
    }

    /** 添加意见
     */
    internal fun addOpinion(
        taskId: Long?,
        opinion: String?,
        files: List<GoFile>?,
        userIds: LongArray?,
        onNext: (Any?) -> Unit
    ) {
        // A null userIds array is replaced by an empty LongArray, so the repository never receives
        // null for it.
        taskRepository.addOpinion(
            taskId,
            opinion,
            files,
            userIds ?: longArrayOf()
        ).requestByVm(this, onNext)
    }

    fun loadTaskDetail(taskId: Long?, onNext: (TaskDetail?) -> Unit) {
        taskRepository.getTaskDetail(taskId).requestByVm(this, onNext)
    }

    /**
     * 添加任务成员
     * @param partnerUsers 成员
     * @param task 任务
     * @param onNext 回调
     */
    internal fun addTaskPersons(
        partnerUsers: List<OrganizationMember>?,
        task: TaskDetail,
        remark: String?,
        onNext: (Any?) -> Unit
    ) {
        // Members are reduced to their ids before sending, and a null partnerUsers list is sent as
        // null rather than as an empty list.
        taskRepository.addTaskPersons(task, remark, partnerUsers?.map { it.id }).requestByVm(this, onNext)
    }

    /**
     * 回复/编辑备注
     * @param delFileIds  删除的文件id
     * @param addFiles 添加的文件
     * @param remark 备注内容
     * @param remarkId 备注id
     */
    internal fun updateOpinion(
        fileIds: List<Long>?,
        delFileIds: List<Long>?,
        addFiles: List<GoFile>,
        remark: String?,
        remarkId: Long?,
        success: () -> Unit
    ) {
        // On success a fixed "remark edited" string resource is shown as a toast before success
        // runs; fileIds and delFileIds are forwarded as given.
        taskRepository.updateOpinion(fileIds, delFileIds, addFiles, remark, remarkId).requestByVm(this, {
            showToastResource(R.string.task_edit_remark_success)
            success()
        })
    }

    /**
     * 解除会签
     */
    internal fun cancelSupports(taskId: Long?, planId: Long?, onSuccess: () -> Unit) {
        taskRepository.cancelSupports(taskId, planId).requestByVm(
            this,
            UnitSuccessCallback(onSuccess)
        )
    }

    internal fun updateTaskTeam(
        taskId: Long?,
        models: List<InviteTeamModel>?,
        onNext: (TaskDetail?) -> Unit,
        onError: (Throwable?) -> Unit
    ) {
        // onError is handed to requestByVm directly, and its parameter accepts a null throwable.
        taskRepository.updateTaskTeam(taskId, models).requestByVm(this, onNext, onError)
    }

    fun saveTask(
        task: NewTaskEditModel,
        taskType: Int,
        isNew: Boolean,
        onNext: (TaskDetail?) -> Unit
    ) {
        // isNew and taskType are passed through, so the repository decides whether this creates or
        // updates a task.
        taskRepository.saveTask(task, taskType, isNew).requestByVm(this, onNext)
    }

    fun batchRelateTasks(selectList: List<RelationTaskInfo?>, onSuccess: () -> Unit) {
        // Null entries in selectList are removed before the batch is sent, so an all-null list
        // becomes an empty request.
        taskRepository.batchRelateTasks(selectList.filterNotNull()).requestByVm(
            this,
            UnitSuccessForwarder(onSuccess)
        )
    }

    override fun reload() {
    }
}
