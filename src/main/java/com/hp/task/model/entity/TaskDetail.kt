/*
 * Holds one task as read from JSON by Gson, whose @SerializedName annotations map wire keys, and
 * alternate keys, onto these property names. It is Serializable together with its nested source,
 * resource, report and moving-record types, so a whole task can be stored or passed as one object.
 * Read-only properties turn the raw approvalState, status, flag and followId values into booleans
 * by comparing them with the companion constants. isMineTab is declared in the body, not the
 * constructor.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.CycleModel
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TagModel
import com.hp.common.model.entity.TaskAttachModel
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and any key
 * missing from the JSON keeps that default only when Gson builds the object through it.
 */
data class TaskDetail(
        var responseMsg: String? = null,
        var id: Long? = null,
        var name: String? = "",
        var type: Int? = 0,

        val approvalEventId: Long? = null,
        val approvalEventName: String? = null,
        val callBackUrl: String? = null,
        val approvalInfo: String? = null,
        val approvalType: Int? = null,
        @SerializedName(value = "approvalStatus") var approvalState: Int? = 0,

        var ascriptionType: Int = 0,// 所属类型：0team 1objective 2task
        var ascriptionId: Long? = 0L,// 所属id :ascriptionType为2,这个id为null
        var ascriptionName: String? = "",
        @SerializedName(value = "execute") val liableUser: OrganizationMember? = null,//执行者
        @SerializedName(value = "liable") val executeUser: OrganizationMember? = null,//责任人
        @SerializedName(value = "owner") val ownerUser: OrganizationMember? = null,//所有者
        @SerializedName(value = "distribute") var distribute: OrganizationMember? = null, //cc
        @SerializedName(value = "supervisor") var supervisor: OrganizationMember? = null,//督导人
        var creator: OrganizationMember? = null,//创建人
        var startTime: String? = "",
        var endTime: String? = "",
        var executeTime: String? = "",
        var description: String? = "",
        var property: Int? = 0,
        var status: Int? = 0,
        var level: Int? = 0,
        var expectSpend: Float? = 0f,

        val icon: String? = null,
        var reminder: Int? = null, //-1:不提醒 0:准时提醒 12345(小时)
        var remindNoticeType: Int? = null, //1:钉钉 2:通知台 3:邮件 4:短信
        @SerializedName(value = "attach") var attachModel: TaskAttachModel? = null,
        val checkList: List<TaskCheckModel>? = null,
        @SerializedName(alternate = ["attrchList"], value = "fileModels") var attachFiles: List<GoFile>? = listOf(),
        @SerializedName("acceptUsers") val relationUsers: List<OrganizationMember>? = null,//参与者
        val followUsers: List<OrganizationMember>? = null,//关注者
        val supervisors: List<OrganizationMember>? = null,
        var cycleModel: CycleModel? = null,
        val tagList: List<TagModel>? = null,
        @SerializedName(alternate = ["taskSourceModel"], value = "source") var taskSource: TaskSource? = TaskSource(),
        @SerializedName(alternate = ["taskResourceModels"], value = "resource") var taskResources: List<TaskResource>? = listOf(),
        var teamList: List<InviteOrganizationUser>? = listOf(),
        var process: Float? = 0f,//进度

        var objectiveProcess: Float? = 0f,
        var subTaskLevels: Int? = 0,
        var childCount: Int = 0,
        var levelAndCount: Map<Int, Int>? = null,
        var flag: Int? = 0,
        var followId: Long? = null,
        var parentId: Long? = null,
        var remianDays: Long? = null,

        @SerializedName(value = "supports") var supportOkr: TaskSupportOkr? = null
) : Serializable {

    // Because it sits outside the primary constructor, this flag is left out of the generated
    // equals, hashCode, toString and copy, and a copied task starts again at true.
    var isMineTab: Boolean = true

    val inApproval: Boolean
        get() {
            // Only states 0, 3 and 4 count as out of approval. A null approvalState fails the null
            // check and falls through to true, so state 1 gives true, state 3 gives false and null
            // gives true.
            if (approvalState != null && (approvalState == APPROVAL_STATE_NONE_0
                            || approvalState == APPROVAL_STATE_NONE_3
                            || approvalState == APPROVAL_STATE_NONE_4)) {
                return false
            }
            return true
        }

    val notStarted: Boolean
        get() {
            // A task counts as not started when status is 0, or when status is 3 and executeTime
            // is null or blank. Status 3 with a non-blank executeTime gives false, and a null
            // status skips the let block and gives false.
            status?.let { status ->
                return status == STATUS_NOT_STARTED || (status == STATUS_DELAYED
                        && (executeTime == null || executeTime!!.isBlank()))
            }
            return false
        }

    // The taskSource parameter defaults to a fresh instance of this type, so that field is
    // non-null unless JSON or a caller sets it to null.
    data class TaskSource(var id: Int? = 0,

                          var sourceType: Int? = 0,// 任务来源类型：0：自由创建，1：任务（直属上级创建），2、KR（直属的上级创建）
                          var sourceId: Long? = 0L,// 任务来源id（如果是自由创建，taskId为null）
                          var sourceName: String? = "",// 任务来源（如果是自由创建，name为创建人）
                          var taskId: Int? = 0,
                          val messageTimestamp: List<Long>? = null) : Serializable

    data class TaskResource(var id: Long? = 0L,
                            var name: String? = "",
                            var number: String? = "",
                            var createTime: String? = "",
                            var state: Int? = 0,
                            var history: Int? = 0) : Serializable

    data class TaskReportItem(
            var reportId: Long? = 0L,
            var result: String? = "",
            var createDate: String? = "",
            var cycleNum: Int? = 0
    ) : Serializable

    data class TaskMovingRecord(
            var isChecked: Boolean = false,
            var logId: Long? = 0L,
            var content: String? = "",
            var createTime: String? = "",
            var spendTime: Float? = 0f,
            var process: Int? = 0,
            var files: List<GoFile>? = listOf()) : Serializable


    // Both isFrozen and isArchived compare the same flag field, so a task is at most one of the
    // two. Any flag other than 1 or 3, including null, leaves both false.
    val isFrozen: Boolean get() = (flag != null && flag == FLAG_FROZEN)

    val isArchived: Boolean
        get() {
            return flag != null && flag == FLAG_ARCHIVED
        }

    val isCompleted: Boolean get() = (status != null && status == STATUS_COMPLETED)

    // Only the presence of followId counts here, so any id value, even 0, makes the task followed.
    val isFollowed: Boolean get() = (followId != null)

    // The constant groups overlap in value: STATUS_IN_APPROVAL and APPROVAL_TASK_EXECUTOR are both
    // 21. Which meaning applies depends on whether the number is read from status or from
    // approvalState.
    companion object {

        const val STATUS_NOT_STARTED = 0//未开始
        const val STATUS_STARTED = 1//进行中
        const val STATUS_COMPLETED = 2//已完成
        const val STATUS_DELAYED = 3//已延期
        const val STATUS_IN_APPROVAL = 21

        const val APPROVAL_STATE_NONE_0 = 0
        const val APPROVAL_STATE_TRANSLATE = 1//审批中
        const val APPROVAL_STATE_RELATION = 2//数据移交中
        const val APPROVAL_STATE_NONE_3 = 3//审批已通过
        const val APPROVAL_STATE_NONE_4 = 4//审批已拒绝
        const val APPROVAL_STATE_ARCHIVE = 5//归档中
        const val APPROVAL_STATE_CREATE_ORG = 6//创建任务组织审批
        const val APPROVAL_STATE_CREATE_DEPT = 7//创建任务部门审批
        const val APPROVAL_STATE_ASSIGN = 8//派发被驳回
        const val APPROVAL_STATE_OWNER = 9//所有者变更审核中

        const val APPROVAL_TASK_EXECUTOR = 21//负责人变更
        const val APPROVAL_TASK_UPDATE = 22//调整排期
        const val APPROVAL_TASK_FINISH = 23//结项Model申请
        const val APPROVAL_TASK_FREEZE = 24//冻结申请

        const val TYPE_NORMAL = 0 //普通任务
        const val TYPE_TRANSLATE = 1 //移交任务

        // No flag constant has the value 2.
        const val FLAG_NORMAL = 0
        const val FLAG_FROZEN = 1
        const val FLAG_ARCHIVED = 3
    }

}
