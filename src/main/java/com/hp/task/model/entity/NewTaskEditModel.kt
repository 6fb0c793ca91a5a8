/*
 * Holds the data for creating or editing a task, written to and read from JSON with Gson and
 * passed around as java.io.Serializable. Several fields use SerializedName, so their JSON keys
 * differ from the Kotlin names: ownerUser is sent as "owner" and relationUsers as "acceptUsers". A
 * second constructor fills the model from a TaskDetail by wrapping its members, teams, tags and
 * source in the nested request types. AssignRequestModel also converts back to an
 * OrganizationMember, turning ids between String and Long each way.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.CycleModel
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TaskAttachModel
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also gives the JVM a no-argument constructor. Most
 * lists default to empty, but checkList and tagList default to null. supervisorUser has no
 * SerializedName, so its JSON key is its own name.
 */
data class NewTaskEditModel(
    var id: Long? = null
    , var createType: Int? = 0
    , var parentId: Long? = null
    , var name: String? = ""
    , var ascriptionType: Int = 0
    , var ascriptionId: Long? = 0
    , var type: Int? = 0
    , @SerializedName("attach") var attachModel: TaskAttachModel? = null
    , @SerializedName("owner") var ownerUser: AssignRequestModel? = null
    , @SerializedName("liable") var liableUser: AssignRequestModel? = null
    , @SerializedName("execute") var executeUser: AssignRequestModel? = null
    , @SerializedName("distribute") var distribute: AssignRequestModel? = null
    , var supervisorUser: AssignRequestModel? = null
    , var startTime: String? = ""
    , var endTime: String? = ""
    , var description: String? = ""
    , var property: Int? = 0
    , var expectSpend: Float? = 0f
    , var icon: String? = ""
    , var reminder: Int? = 0
    , var remindNoticeType: Int? = 0
    , val checkList: List<TaskCheckModel>? = null
    , var fileModels: List<GoFile>? = emptyList()
    , @SerializedName("supervisors") var supervisors: List<RelevantUserModel>? = emptyList()
    , @SerializedName("acceptUsers") var relationUsers: List<RelevantUserModel>? = emptyList()
    , @SerializedName("followUsers") var followUsers: List<RelevantUserModel>? = emptyList()
    , var cycleModel: CycleModel? = null
    , var tagList: List<Long>? = null
    , var teamList: List<InviteTeamModel>? = emptyList()
    , var source: SourceModel? = null
) : Serializable {

    /**
     * createType is always set to 1 and type to 0, whatever the TaskDetail holds. supervisorUser
     * is not passed, so it stays null. A null source list maps to null, not to the emptyList
     * default, because ?.map on null gives null. Tags with a null id become -1L: ids [5, null]
     * give [5, -1].
     */
    constructor(taskDetail: TaskDetail) : this(
        id = taskDetail.id
        , createType = 1
        , parentId = taskDetail.parentId
        , name = taskDetail.name
        , ascriptionType = taskDetail.ascriptionType
        , ascriptionId = taskDetail.ascriptionId
        , type = 0
        , attachModel = taskDetail.attachModel
        , ownerUser = taskDetail.ownerUser?.let { AssignRequestModel(it) }
        , executeUser = taskDetail.executeUser?.let { AssignRequestModel(it) }
        , liableUser = taskDetail.liableUser?.let { AssignRequestModel(it) }
        , distribute = taskDetail.distribute?.let { AssignRequestModel(it) }
        , startTime = taskDetail.startTime
        , endTime = taskDetail.endTime
        , description = taskDetail.description
        , property = taskDetail.property
        , expectSpend = taskDetail.expectSpend
        , icon = taskDetail.icon
        , reminder = taskDetail.reminder
        , remindNoticeType = taskDetail.remindNoticeType
        , checkList = taskDetail.checkList
        , fileModels = taskDetail.attachFiles
        , supervisors = taskDetail.supervisors?.map { RelevantUserModel(it) }
        , relationUsers = taskDetail.relationUsers?.map { RelevantUserModel(it) }
        , followUsers = taskDetail.followUsers?.map { RelevantUserModel(it) }
        , cycleModel = taskDetail.cycleModel
        , tagList = taskDetail.tagList?.map { it.id ?: -1L }
        , teamList = taskDetail.teamList?.map { InviteTeamModel(it) }
        , source = taskDetail.taskSource?.let { SourceModel(it) }
    )

    companion object {

        // reminder and remindNoticeType both default to 0, which equals NOTICE_TIME_NONE. None of
        // these constants is read within this model.
        const val NOTICE_TIME_NONE = 0
        const val NOTICE_TYPE_APP = 1
        const val NOTICE_TYPE_MESSAGE = 2
        const val NOTICE_TYPE_ALL = 3

        // Three invite states, numbered 0 to 2. This model has no field that stores them.
        const val INVITE_USER_CONFIRMING = 0
        const val INVITE_USER_REFUSE = 1
        const val INVITE_USER_AGREE = 2

    }

    /**
     * Groups users under one named entry. The "userList" annotation matches the field name, so it
     * does not rename the key.
     */
    data class RelevantModel(
        var id: Long? = 0
        , var name: String? = ""
        , var type: Int? = 0
        , var noticeType: Int? = 0
        , var rid: String? = ""
        , var typeName: String? = ""
        , var noticeTypeName: String? = ""
        , @SerializedName("userList") var userList: List<RelevantUserModel>? = emptyList()
    ) : Serializable

    data class RelevantUserModel(
        var userId: Long? = 0
        , var username: String? = ""
        , var account: String? = ""
        , var principal: Int? = 0
    ) : Serializable {

        /**
         * Copies principal from the member unchanged, unlike AssignRequestModel, which drops it.
         */
        constructor(member: OrganizationMember) : this(
            userId = member.id
            , username = member.userName
            , account = member.account
            , principal = member.principal
        )

    }

    /**
     * A flat record with only defaults and no conversions. The liable user and the passive
     * department and role are each split into an id field and a name field.
     */
    data class TransFerTaskModel(
        var ascriptionId: Long? = 0
        , var ascriptionName: String? = ""
        , var ascriptionType: Int? = 0
        , var createUser: Long? = 0
        , var id: Long? = 0
        , var liableUser: Long? = 0
        , var liableUsername: String? = ""
        , var name: String? = ""
        , var remark: String? = ""
        , var transFerTime: String? = ""
        , var passiveDeptName: String? = ""
        , var passiveDeptId: Long? = 0
        , var passiveRoleName: String? = ""
        , var passiveRoleId: Long? = 0
    ) : Serializable

    /**
     * account defaults to null, while the other strings here default to "".
     */
    data class AssignRequestModel(
        var userId: Long? = 0
        , var username: String? = ""
        , var account: String? = null
        , var roleId: Long? = 0
        , var roleName: String? = ""
        , var deptId: Long? = 0
        , var deptName: String? = ""
        , var ascriptionId: Long? = 0
    ) : Serializable {

        /**
         * A null account becomes "". roleId and deptId are parsed with toLongOrNull, so "12" gives
         * 12 but null or "abc" gives null. A round trip through toOrganizationMember therefore
         * turns "abc" into "".
         */
        constructor(member: OrganizationMember) : this(
            userId = member.id
            , username = member.userName
            , account = member.account ?: ""
            , roleId = member.roleId?.toLongOrNull()
            , roleName = member.roleName
            , deptId = member.deptId?.toLongOrNull()
            , deptName = member.deptName
            , ascriptionId = member.ascriptionId
        )

        /**
         * A null deptId, deptName, roleId or roleName becomes an empty string.
         * A null userId becomes 0, and principal is always 0 whatever was
         * read in.
         */
        fun toOrganizationMember(): OrganizationMember = OrganizationMember(
            id = userId ?: 0,
            account = account,
            userName = username,
            deptId = deptId?.toString() ?: "",
            deptName = deptName ?: "",
            roleId = roleId?.toString() ?: "",
            roleName = roleName ?: "",
            ascriptionId = ascriptionId,
            principal = 0
        )
    }

    data class SourceModel(
        var sourceId: Long? = 0,
        var sourceType: Int? = 0,
        var sourceName: String? = ""
    ) : Serializable {

        /**
         * Copies the three TaskSource values one to one, so a null there stays null here instead
         * of taking the 0 or "" default.
         */
        constructor(taskSource: TaskDetail.TaskSource) : this(
            sourceId = taskSource.sourceId,
            sourceType = taskSource.sourceType,
            sourceName = taskSource.sourceName
        )

    }

}
