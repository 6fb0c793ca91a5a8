/*
 * Wraps the approval service created by ApiClient into methods that each return an RxJava
 * Observable of HttpResponse. Every method forwards its arguments, often renamed into a
 * string-keyed map, and many add the current user's id, account or userName. The service and the
 * user are both resolved lazily on first use and then reused for the life of the instance. Only
 * getApprovalDetail reshapes its response: expandRepetitionGroups splits repeated form groups so
 * that each group becomes its own form entry.
 */
package com.hp.approval.facade

import com.hp.approval.worksheet.api.ApprovalApi
import com.hp.approval.model.entity.ApNodeUser
import com.hp.approval.model.entity.ApprovalChart
import com.hp.approval.model.entity.ApprovalDataSuccess
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalEventBean
import com.hp.approval.model.entity.ApprovalForm
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.model.entity.ApprovalMainTabBadge
import com.hp.approval.model.entity.ApprovalOperation
import com.hp.approval.model.entity.ApprovalSign
import com.hp.approval.model.entity.ApprovalTrailCommentData
import com.hp.approval.model.entity.ChartNode
import com.hp.approval.model.entity.DefineUsers
import com.hp.task.model.entity.MonitorOpinion
import com.hp.approval.model.entity.SpecialApprovalForm
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.approval.model.entity.TaskDetail
import com.hp.approval.selector.ApprovalSelector
import com.hp.common.model.entity.BusinessSystemModel
import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.Organization
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.PostModel
import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 审批相关请求接口
 */
class ApprovalFacade {
	/**
	 * Built on first access through the api getter and shared by every request method afterwards;
	 * Kotlin's default lazy is synchronized, so concurrent first calls still create one service.
	 */
	private val apiLazy by lazy {
		ApiClient.getInstance().createService(ApprovalApi::class.java)
	}

	/**
	 * Fetched once and cached, so every request made by this instance carries the user that was
	 * current at the first access of user.
	 */
	private val userLazy by lazy {
		ApprovalSelector.getCurrentUser()
	}

	//审批列表
	fun getApprovalItems(
		add: Int?,
		context: String?,
		type: Int,
		resourceId: Int? = null
	): Observable<HttpResponse<List<ApprovalItem>>> {
		// Arguments go out under different names: add is sent as type, context as keywords, type
		// as pageNo and resourceId as isRead, while isPhone is fixed at 0.
		return api.queryApproval(
			isPhone = 0,
			type = add,
			userId = user.id,
			keywords = context,
			pageNo = type,
			isRead = resourceId
		)
	}

	//根据id获取审批项
	fun getApprovalItem(approvalId: Long?): Observable<HttpResponse<ApprovalItem>> {
		return api.findApprovalInfoById(approvalId)
	}

	//审批首页各模块审批进程数量
	fun getMainTabBadge(): Observable<HttpResponse<ApprovalMainTabBadge>> {
		return api.queryApprovalInfoCount(user.id)
	}

	//统计当前用户未审批状态的人事审批信息
	fun getOrganizations(): Observable<HttpResponse<List<Organization>>> {
		// The body is a map whose username entry carries the user's account, not userName.
		return api.findMyTeamAndJoinTeam(mapOf("userId" to user.id, "username" to user.account))
	}

	//审批详情
	fun getApprovalDetail(
		approvalId: Long?,
		processInstanceId: Long?,
		approveType: Int,
		pageType: String?
	): Observable<HttpResponse<ApprovalDetail>> {
		// When approveType is 0 the request also sends pageType as resourceId and the current user
		// id as temporaryUserId; for any other type both are null.
		val currentUserId = user.id

		return api.findApprovalById(
			id = approvalId,
			noticeId = processInstanceId,
			userId = user.id,
			type = approveType,
			resourceId = if (approveType == 0) pageType else null,
			temporaryUserId = if (approveType == 0) currentUserId else null
		).map(object : Function<HttpResponse<ApprovalDetail>, HttpResponse<ApprovalDetail>> {
			// Builds a new response that carries over only code and message, with data replaced by
			// the expanded detail (null stays null).
			override fun apply(response: HttpResponse<ApprovalDetail>): HttpResponse<ApprovalDetail> {
				val result = HttpResponse<ApprovalDetail>()
				result.code = response.code
				result.message = response.message
				result.data = expandRepetitionGroups(response.data)
				return result
			}
		})
	}

	//表单内重复组值要单独处理 一个组的数据应当占一条
	private fun expandRepetitionGroups(approvalDetail: ApprovalDetail?): ApprovalDetail? {
		if (approvalDetail == null) return null

		// Works on a new list so that entries can be inserted during the loop; if formContents is
		// null nothing changes. The elements are shared with the original list, so clearing a
		// content's members below changes the same objects.
		approvalDetail.formContents?.toMutableList()?.let { formContents ->
			for (position in formContents.size - 1 downTo 0) {
				val content = formContents[position]
				if (content.repetitionLumpContentModels == null)
					continue

				// Groups members by groupIndex and orders the groups by that key, so that copies
				// are inserted in group order.
				val repetitionList = content.repetitionLumpContentModels
					.groupBy { it.groupIndex }
					.toList()
					.sortedWith(GroupIndexComparator())
				val repetitionGroup = arrayListOf<List<ApprovalDetail.DetailRepetitionModel>>()
				var addList: List<ApprovalDetail.DetailRepetitionModel>? = null

				repetitionList.forEach { pair ->
					var groupList: List<ApprovalDetail.DetailRepetitionModel>? = pair.second

					// Group 0 stays inside the original content, and every other group, including
					// one with a null index, becomes a new entry. Indexes 0, 1 and 2 leave group 0
					// in the original and add copies numbered 1 and 2.
					if (pair.first != null && pair.first == 0) {
						addList = groupList
						groupList = null
					}

					if (groupList != null)
						repetitionGroup.add(groupList)
				}

				repetitionGroup.forEachIndexed { index, groups ->
					val newContent = newRepeatedForm(content, index + 1)
					groups.forEach { newContent.repetitionLumpContentModels?.add(it) }
					// Inserting at position + index + 1 places the copies directly after the
					// original, in sorted order.
					formContents.add(position + index + 1, newContent)
				}

				//把原本的重复组成员删除了 后续再重新添加
				content.repetitionLumpContentModels!!.clear()
				// Puts back the group 0 members, if any, so the original content holds only the
				// first group.
				addList?.let { content.repetitionLumpContentModels!!.addAll(it) }
			}
			// Writes the expanded list back onto the detail. The same detail object is returned,
			// so its old formContents list is replaced, not modified.
			approvalDetail.formContents = formContents
		}

		return approvalDetail
	}

	/**
	 * Creates an empty copy of a form entry for one repeated group. It keeps formContent,
	 * approvalId, elementPosition, formId and isHidden, sets a new empty member list and a null in
	 * the seventh argument, and passes the 1-based group number as the last argument.
	 */
	private fun newRepeatedForm(
		content: ApprovalDetail.DetailPhoneFormModel,
		index: Int
	): ApprovalDetail.DetailPhoneFormModel {
		return ApprovalDetail.DetailPhoneFormModel(
			content.formContent,
			content.approvalId,
			content.elementPosition,
			content.formId,
			content.isHidden,
			arrayListOf(),
			null,
			index
		)
	}

	/**
	 * Orders groups by key with null treated as 0. A null key therefore ties with 0, and because
	 * sortedWith is stable, those groups keep the order in which groupBy first met them.
	 */
	private class GroupIndexComparator :
		Comparator<Pair<Int?, List<ApprovalDetail.DetailRepetitionModel>>> {
		override fun compare(
			left: Pair<Int?, List<ApprovalDetail.DetailRepetitionModel>>,
			right: Pair<Int?, List<ApprovalDetail.DetailRepetitionModel>>
		): Int =
			compareValues(
				left.first ?: 0,
				right.first ?: 0
			)
	}

	//审批监控
	fun getMonitorOpinations(eventId: Long?): Observable<HttpResponse<List<MonitorOpinion>>> {
		return api.findTaskOpinions(eventId)
	}

	//审批进程
	fun getNodeList(
		approvalId: Long?,
		processInstanceId: String?
	): Observable<HttpResponse<List<ChartNode>>> {
		return api.getApNodeList(approvalId, processInstanceId)
	}

	//审批流程图
	fun getApprovalChart(eventId: Long?): Observable<HttpResponse<ApprovalChart>> {
		return api.findChartByEventId(eventId)
	}

	//拿到下一个审批节点的可选审批人或知会人
	fun getApproveNodeUsers(
		eventId: Long?,
		resourceId: String?
	): Observable<HttpResponse<List<ApNodeUser>>> {
		return api.getAfterNodesConfig(eventId, resourceId)
	}

	//各种流程详情
	fun getTaskForm(
		isMeeting: Boolean,
		taskKey: Long?
	): Observable<HttpResponse<SpecialApprovalForm>> {
		// The meeting flag only chooses the resource type string sent with the key; the other form
		// getters below each pass a fixed type.
		val resourceId = if (isMeeting) "org_task" else "dept_task"
		return api.findTransferApprovalForm(resourceId, taskKey)
	}

	//会议审批
	fun getMeetingForm(meetingId: Long?): Observable<HttpResponse<SpecialApprovalForm>> {
		return api.findTransferApprovalForm("meeting_add", meetingId)
	}

	//项目详情
	fun getProjectForm(projectId: Long?): Observable<HttpResponse<SpecialApprovalForm>> {
		return api.findTransferApprovalForm("project", projectId)
	}

	//指派表单
	fun getAssignForm(moduleApprovalId: Long?): Observable<HttpResponse<SpecialApprovalForm>> {
		return api.findTransferApprovalForm("task_assign", moduleApprovalId)
	}

	//存档表单
	fun getOnFileForm(moduleApprovalId: Long?): Observable<HttpResponse<SpecialApprovalForm>> {
		return api.findTransferApprovalForm("task_on_file", moduleApprovalId)
	}

	//作为转阅人审批
	fun getTaskCirculationForm(taskInfoId: Long?): Observable<HttpResponse<SpecialApprovalForm>> {
		return api.findTransferApprovalForm("task_circulation", taskInfoId)
	}

	//发起审批
	fun startApproval(entity: StartApprovalEntity): Observable<HttpResponse<ApprovalDataSuccess>> {
		return api.addApproval(entity)
	}

	//撤回审批
	fun withdrawApproval(taskId: Long?): Observable<HttpResponse<Any>> {
		// The task id is sent as configId, together with the current user's id and account.
		return api.finishAuthApproval(userId = user.id, userAccount = user.account, configId = taskId)
	}

	//重新发起审批
	fun replaceApproval(
		oldApprovalId: Long?,
		newApprovalId: Long?,
		formContentModels: List<StartApprovalEntity.FormItem>?
	): Observable<HttpResponse<Any>> {
		// Old and new approval ids travel in one map body, with the form items under
		// formContentModels.
		return api.resendApproval(
			mapOf(
				"approvalId" to oldApprovalId,
				"newApprovalId" to newApprovalId,
				"formContentModels" to formContentModels
			)
		)
	}

	//撤回所有审批
	fun revokeTask(
		projectId: Long?,
		type: Long?,
		taskType: Int
	): Observable<HttpResponse<Any>> {
		// Passes the current user's id and userName ahead of the caller's project id, type and
		// task type.
		return api.sendApprovalUrgeMessage(user.id, user.userName, projectId, type, taskType)
	}

	//转派
	fun handoverApproval(
		resourceId: Long?,
		taskId: String?,
		newId: Long?
	): Observable<HttpResponse<Any>> {
		return api.recallApproval(user.id, user.userName, resourceId, taskId, newId)
	}

	//添加评论
	fun addTrailComment(commentData: ApprovalTrailCommentData?): Observable<HttpResponse<Any>> {
		// A null commentData still sends a request: every comment field in the map is null, and
		// only the user fields carry values.
		return api.rejectApproval(
			mapOf(
				"userId" to user.id,
				"userName" to user.userName,
				"approvalId" to commentData?.approvalId,
				"currentTaskKey" to commentData?.taskKey,
				"remark" to commentData?.content,
				"currentTaskId" to commentData?.processId,
				"atUserIds" to commentData?.userIds,
				"files" to commentData?.files
			)
		)
	}

	//任务分配
	fun delegateTask(
		projectId: Long?,
		taskId: String?,
		userId: Long?,
		userName: String?
	): Observable<HttpResponse<Any>> {
		// The assignee comes from the arguments, while the operator entries come from the current
		// user.
		return api.defineUserApproval(
			mapOf(
				"approvalId" to projectId,
				"taskKey" to taskId,
				"userId" to userId,
				"userName" to userName,
				"operaterId" to user.id,
				"operaterName" to user.userName
			)
		)
	}

	//获取发起人职位
	fun getApprovalPost(uid: Long?): Observable<HttpResponse<PostModel>> {
		// Sends both the current user id and the uid being looked up.
		return api.findUserMainPostAndDepartment(user.id, uid)
	}

	//下投
	fun submitOpinion(
		resourceId: Long?,
		resourceName: String?,
		type: Int,
		remark: String?,
		atUserIds: List<Long>?,
		files: List<GoFile>?
	): Observable<HttpResponse<Any>> {
		// Keys differ from the parameter names: resourceId is sent as approvalInfoId, resourceName
		// as resourceId and type as result.
		return api.rollBack(
			mapOf(
				"userId" to user.id,
				"userName" to user.userName,
				"userAccount" to user.account,
				"approvalInfoId" to resourceId,
				"result" to type,
				"resourceId" to resourceName,
				"remark" to remark,
				"atUserIds" to atUserIds,
				"files" to files
			)
		)
	}

	//修改审批进程
	fun updateApprovers(
		approvalId: Long?,
		approvalerNum: Int?,
		approvers: List<StartApprovalEntity.FormMember>?,
		noticeType: Int?,
		notices: List<StartApprovalEntity.FormMember>?
	): Observable<HttpResponse<Any>> {
		return api.nextApprovalProcess(
			mapOf(
				"id" to approvalId,
				"approvalerNum" to approvalerNum,
				"approvers" to approvers,
				"noticeType" to noticeType,
				"notices" to notices
			)
		)
	}

	//保存并选择
	fun saveApprovers(
		ruleId: Int,
		resourceId: String?,
		definitionId: Long?,
		processId: String?,
		formContents: List<StartApprovalEntity.FormItem>?,
		atUserIds: List<Long>?,
		files: List<GoFile>?
	): Observable<HttpResponse<List<DefineUsers>>> {
		// ruleId is sent as result, resourceId as remark and definitionId as id. The response
		// lists DefineUsers, unlike the other submit calls.
		return api.operationActivitiApproval(
			mapOf(
				"userId" to user.id,
				"userAccount" to user.account,
				"result" to ruleId,
				"remark" to resourceId,
				"id" to definitionId,
				"currentProcessId" to processId,
				"formContentModels" to formContents,
				"atUserIds" to atUserIds,
				"files" to files
			)
		)
	}

	//审批文本留言保存
	fun addRemark(
		resourceId: Long?,
		remark: String,
		atUserIds: List<Long>?,
		files: List<GoFile>?
	): Observable<HttpResponse<Unit>> {
		return api.addRemarks(
			mapOf(
				"approvalInfoId" to resourceId,
				"userId" to user.id,
				"userAccount" to user.account,
				"userName" to user.userName,
				"remark" to remark,
				"atUserIds" to atUserIds,
				"files" to files
			)
		)
	}

	//撤销下投
	fun revokeOpinion(ruleId: Long?): Observable<HttpResponse<Any>> {
		// Sends only the approval id and the current user's id, account and name.
		return api.setNoticeRead(
			mapOf(
				"approvalInfoId" to ruleId,
				"userId" to user.id,
				"userAccount" to user.account,
				"userName" to user.userName
			)
		)
	}

	//签名审批
	fun submitApproval(
		ruleId: Int,
		resourceId: String?,
		processId: String?,
		nodeResult: ApprovalOperation?,
		formContents: List<StartApprovalEntity.FormItem>?,
		atUserIds: List<Long>?,
		files: List<GoFile>?
	): Observable<HttpResponse<Long>> {
		// Mutates the caller's ApprovalOperation before sending it as model, stamping the current
		// user and clearing operateDescription to an empty string. If it is null, model is null.
		nodeResult?.operateUser = user.id
		nodeResult?.operateUserName = user.userName
		nodeResult?.operateDescription = ""

		// Uses the same key mapping as saveApprovers, without id and with the operation added as
		// model.
		return api.operateApproval(
			mapOf(
				"userId" to user.id,
				"userAccount" to user.account,
				"result" to ruleId,
				"remark" to resourceId,
				"currentProcessId" to processId,
				"model" to nodeResult,
				"formContentModels" to formContents,
				"atUserIds" to atUserIds,
				"files" to files
			)
		)
	}

	//改派
	fun signWithUsers(
		processTaskId: String?,
		approvalId: Long?,
		resourceId: String?,
		users: List<String>,
		appendSign: ApprovalSign?
	): Observable<HttpResponse<Unit>> {
		// The user fields are set on the caller's ApprovalSign, but only its remark, atUserIds and
		// files are put into the request; the operator goes out separately as operationUserId.
		appendSign?.userId = user.id
		appendSign?.userAccount = user.account
		appendSign?.userName = user.userName

		return api.phoneBeforeSign(
			mapOf(
				"processId" to processTaskId,
				"approvalId" to approvalId,
				"resourceId" to resourceId,
				"users" to users,
				"operationUserId" to user.id,
				"remark" to appendSign?.remark,
				"atUserIds" to appendSign?.atUserIds,
				"files" to appendSign?.files
			)
		)
	}

	//审批后加签
	fun signApproval(
		approvalId: Long?,
		processId: String?,
		taskId: String?,
		username: String?,
		uid: Long?,
		appendSign: ApprovalSign?
	): Observable<HttpResponse<Unit>> {
		appendSign?.userId = user.id
		appendSign?.userAccount = user.account
		appendSign?.userName = user.userName

		// taskId is sent as resourceId and uid as userId, meaning the signer being added. The
		// current user appears only as operationUserId.
		return api.phoneAfterSign(
			mapOf(
				"approvalId" to approvalId,
				"processId" to processId,
				"resourceId" to taskId,
				"username" to username,
				"userId" to uid,
				"operationUserId" to user.id,
				"remark" to appendSign?.remark,
				"atUserIds" to appendSign?.atUserIds,
				"files" to appendSign?.files
			)
		)
	}

	//审批评论保存
	fun commentApproval(
		remark: String,
		approvalId: Long?,
		taskKey: String?,
		atUserIds: List<Long>?,
		files: List<GoFile>?
	): Observable<HttpResponse<Unit>> {
		// taskKey is sent as resourceId, next to the approval id under approvalInfoId.
		return api.temporaryStorage(
			mapOf(
				"remark" to remark,
				"approvalInfoId" to approvalId,
				"userAccount" to user.account,
				"userId" to user.id,
				"resourceId" to taskKey,
				"atUserIds" to atUserIds,
				"files" to files
			)
		)
	}

	//删除草稿
	fun deleteApproval(id: Long?): Observable<HttpResponse<Any>> {
		return api.cancelApprovalInfoRestart(id)
	}

	//添加一级评论
	fun addComment(
		commentData: ApprovalTrailCommentData?,
		atUserIds: List<Long>?
	): Observable<HttpResponse<Any>> {
		// type is fixed at 12, and the approval id is sent twice, as approvalInfoId and as taskId.
		// userIds is always a one-element list, which holds null when commentData or its userId is
		// null.
		return api.addCommentMessage(
			mapOf(
				"content" to commentData?.content,
				"type" to 12,
				"typeId" to commentData?.processId,
				"rootId" to commentData?.rootId,
				"belongType" to commentData?.belongType,
				"parentId" to commentData?.parentId,
				"approvalInfoId" to commentData?.approvalId,
				"taskId" to commentData?.approvalId,
				"userAccount" to user.account,
				"userId" to user.id,
				"userName" to user.userName,
				"userIds" to listOf(commentData?.userId),
				"atUserIds" to atUserIds,
				"belongId" to commentData?.teamId,
				"belongName" to commentData?.teamName,
				"fileDetailModels" to commentData?.files
			)
		)
	}

	//审批是否找弹出回复框
	fun getApprovalStatus(approvalId: Long?): Observable<HttpResponse<Unit>> {
		return api.createApproval(approvalId)
	}

	//以当前用户更新审批
	fun updateApproval(approvalId: Long?, value: String?): Observable<HttpResponse<Any>> {
		// The value is passed with the current user id as the third argument.
		return api.updateProcessResultIsReadState(approvalId, user.id, value)
	}

	//修改审批状态
	fun updateApprovalStatus(
		taskId: Long?,
		approvalStatus: Int?,
		approvalUserId: Long?,
		nextApprovalUserId: Long?,
		status: Int
	): Observable<HttpResponse<Any>> {
		return api.updateIdentityStatus(taskId, approvalStatus, approvalUserId, nextApprovalUserId, status)
	}

	//修改任务状态
	fun updateTaskStatus(
		taskDetail: TaskDetail?,
		status: Int?
	): Observable<HttpResponse<Any>> {
		// operation is fixed at 5, and the target task id is null when taskDetail is null.
		return api.modifyTask(
			mapOf(
				"approvalStatus" to status,
				"operation" to 5,
				"operateUser" to user.id,
				"operateUserName" to user.userName,
				"id" to taskDetail?.id
			)
		)
	}

	//获取审批线上线下状态/审批人/审批进程/各种表单数据等
	fun getApprovalForm(
		approvalId: Long?,
		eventId: Long?,
		processType: String?,
		userId: Long? = null
	): Observable<HttpResponse<ApprovalForm>> {
		// Sends the current user id and, as a separate trailing argument, the optional userId,
		// which defaults to null.
		return api.addApprovalFindPhoneFormModel(approvalId, eventId, user.id, processType, userId)
	}

	//通用审批业务系统数据获取
	fun getBusinessSystemModel(businessSystemParams: BusinessSystemParams): Observable<HttpResponse<BusinessSystemModel>> {
		// Destructuring takes the first five component functions in declaration order, so
		// reordering BusinessSystemParams' properties would change what is sent. The account comes
		// from the current user.
		val (projectId, taskId, typeId, projectName, dispatchingCode) = businessSystemParams
		return api.outerSystemData(projectId, taskId, typeId, user.account, projectName, dispatchingCode)
	}

	//拿到审批事件
	fun getApprovalEvents(taskId: Long?, typeId: Int?, rootId: Long?): Observable<HttpResponse<List<ApprovalEventBean>>> {
		// The first argument is fixed at 0, and the current user id is appended last.
		return api.queryPhoneGroup(0, taskId, typeId, rootId, user.id)
	}

	/**
	 * Every request method goes through this getter, so they all share the single lazily created
	 * service.
	 */
	private val api: ApprovalApi
		get() = apiLazy

	/**
	 * Public view of the cached member, read by the request methods for id, account and userName.
	 */
	val user: OrganizationMember
		get() = userLazy
}
