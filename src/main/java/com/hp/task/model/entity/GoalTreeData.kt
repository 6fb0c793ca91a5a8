/*
 * Holds one node of a goal tree and turns its integer codes into label-and-icon pairs for display.
 * type decides whether the node is an objective (2), a key result (3) or a task (anything else).
 * children is a mutable, nullable list, so a tree can be built and replaced in place. The class is
 * Serializable, so each child node serializes with its parent. Every getter except the three type
 * checks reads string resources through the application object.
 */
package com.hp.task.model.entity

import com.hp.core.common.app.AppConfig
import com.hp.task.R
import java.io.Serializable

/**
 * 目标树实体
 */
data class GoalTreeData(
    val isOther: Int? = 0,
    val id: Long? = -1L,
    val status: Int? = 0,
    val name: String? = "",
    val ascriptionType: Int? = 0,
    val ascriptionId: Long? = -1L,
    val nodeText: String? = "",
    val liableUser: Long? = -1L,
    val liableUsername: String? = "",
    val liableUserProfile: String? = "",
    val roleId: Long? = -1L,
    val parentId: String? = null,
    val type: Int? = -1,
    val typeId: Long? = -1L,
    val cci: Int? = 0,
    val endTime: String? = "",
    val day: Int? = 0,
    val process: Int? = 0,
    val flag: Int? = 0,
    val cycleNum: Int? = -1,
    val taskFlag: Int? = 0,
    val taskStatus: Int? = 0,
    val taskType: Int? = 0,//任务类型
    val approvalStatus: Int? = 0,
    val property: Int? = 0,
    val files: Int? = 0,
    val meetings: Int? = 0,
    val hasChild: Int? = 0,
    var children: List<GoalTreeData>? = emptyList(),
    val maxRole: Int? = null,
    var isOpenedChild: Boolean = false
) :
    Serializable {
    /**
     * Label and icon both come from AppConfig.getApplication(), so the application must be set before
     * this is called. A null ascriptionType, or any value other than 2 or 0, shows as department.
     */
    fun getAscriptionTypeName(): Pair<String, Int> {
        return when {
            ascriptionType != null && ascriptionType == 2 -> Pair(
                AppConfig.getApplication().getString(R.string.task_attach_type_company),
                R.drawable.task_attach_company
            )
            ascriptionType != null && ascriptionType == 0 -> Pair(
                AppConfig.getApplication().getString(R.string.task_attach_type_role),
                R.drawable.task_attach_role
            )
            else -> Pair(
                AppConfig.getApplication().getString(R.string.task_attach_type_department),
                R.drawable.task_attach_department
            )
        }
    }

    /**
     * type 2 alone marks an objective; a null type counts as neither an objective nor a key
     * result.
     */
    fun isOkr_O(): Boolean{
        return type != null && type == 2
    }

    fun isOkr_kr(): Boolean{
        return type != null && type == 3
    }

    /**
     * Returns true for any type other than 2 or 3, so null and the synergy codes 4 and 41 all
     * count as tasks.
     */
    fun isTask(): Boolean{
        return !isOkr_O() && !isOkr_kr()
    }

    /**
     * Only maxRole 1, 5 or 4 gives a label. Null or any other value gives a pair of two nulls, so
     * callers must handle a missing role badge.
     */
    fun getMyRole(): Pair<String?, Int?> {
        return when {
            maxRole != null && maxRole == 1 -> Pair(
                AppConfig.getApplication().getString(R.string.task_max_role_distribute),
                R.drawable.task_max_role_distribute
            )
            maxRole != null && maxRole == 5 -> Pair(
                AppConfig.getApplication().getString(R.string.task_max_role_liable),
                R.drawable.task_max_role_liable
            )
            maxRole != null && maxRole == 4 -> Pair(
                AppConfig.getApplication().getString(R.string.task_max_role_executor),
                R.drawable.task_max_role_excutor
            )
            else -> Pair(null,null)
        }
    }

    fun getSynergy(): Pair<String?, Int?> {
        // Both 4 and 41 count as synergy. The TaskItemX constructor only ever sets 4, when
        // isSynergy is 1, and null otherwise.
        if (type == 4 || type == 41) {
            return Pair(
                AppConfig.getApplication().getString(R.string.task_type_synergy),
                R.drawable.task_ic_synergy
            )
        }
        return Pair(null,null)
    }

    fun getSecretProperty(): Pair<String?, Int?> {
        // Only property 1 gives the secret badge. For example, null, 0 or 2 all give (null, null).
        return if (property == null || property != 1) {
            Pair(null, null)
        } else {
            Pair(
                AppConfig.getApplication().getString(R.string.task_secret),
                R.drawable.task_ic_property_secrect
            )
        }
    }

    /**
     * Unlike the role and synergy getters, this never returns nulls. A null taskType or any code
     * above 2 falls through to project, so taskType 3 and taskType null both show as project.
     */
    fun getTaskItemType(): Pair<String, Int> {
        return when {
            taskType != null && taskType == 0 -> Pair(
                AppConfig.getApplication().getString(com.hp.task.R.string.task_type_target),
                com.hp.task.R.drawable.task_ic_type_target
            )
            taskType != null && taskType == 1 -> Pair(
                AppConfig.getApplication().getString(R.string.task_type_temporary),
                R.drawable.task_ic_type_temporary
            )
            taskType != null && taskType == 2 -> Pair(
                AppConfig.getApplication().getString(R.string.task_type_function),
                R.drawable.task_ic_type_function
            )
            else -> Pair(
                AppConfig.getApplication().getString(R.string.task_type_project),
                R.drawable.task_ic_type_project
            )
        }
    }

    // Fields not taken from the task item keep their defaults
    constructor(taskItemX: TaskItemX) : this(
        taskType = taskItemX.type,
        ascriptionType = taskItemX.attachModel?.type,
        maxRole = taskItemX.maxRole,
        type = if (taskItemX.isSynergy == 1) 4 else null,
        property = taskItemX.property
    )
}
