/*
 * Builds TeamNode values from a TaskDetail or a GoalOkrDetail. Each field is chosen by a when over
 * the type codes 0, 2 and 3, and any other code or a null type gives null. Both paths end in
 * createTeamNode, which passes the fields to the TeamNode constructor. The factory keeps no state.
 */
package com.hp.task.datetime

import com.hp.common.model.entity.GoalOkrDetail
import com.hp.common.model.entity.TeamNode
import com.hp.task.model.entity.TaskDetail

/**
 * TeamNode 构建工厂 - 统一从各种数据源构建 TeamNode
 */
object TeamNodeFactory {

    /**
     * 从任务详情构建 TeamNode
     *
     * @param taskDetail 任务详情
     * @return TeamNode，包含任务相关的团队层级信息
     */
    fun fromTaskDetail(taskDetail: TaskDetail): TeamNode {
        val teamNode = TeamNode()
        val executeUser = taskDetail.executeUser
        // A null attachModel makes type null, so every when below takes its else branch. The
        // ascription fields still come from taskDetail.
        val type = taskDetail.attachModel?.type

        // 根据执行者类型确定 teamId 和 teamName
        val teamId = when (type) {
            // Types 2 and 3 both take typeId as teamId. Type 3 also reuses typeId as parentId and
            // leaves teamName null.
            0 -> executeUser?.id
            2 -> taskDetail.attachModel?.typeId
            3 -> taskDetail.attachModel?.typeId
            else -> null
        }

        val teamName = when (type) {
            0 -> executeUser?.userName
            2 -> taskDetail.ascriptionName
            3 -> null
            else -> null
        }

        val parentName = when (type) {
            0 -> executeUser?.deptName
            2 -> null
            3 -> null
            else -> null
        }

        val parentId = when (type) {
            // deptId is a string: "12" becomes 12L, and "" or non-numeric text becomes null
            // instead of throwing.
            0 -> executeUser?.deptId?.toLongOrNull()
            2 -> null
            3 -> taskDetail.attachModel?.typeId
            else -> null
        }

        val roleId = when (type) {
            0 -> executeUser?.roleId?.toLongOrNull()
            else -> null
        }

        val roleName = when (type) {
            0 -> executeUser?.roleName
            else -> null
        }

        // userName is not passed, so it falls back to its null default.
        return createTeamNode(
            teamId = teamId,
            teamName = teamName,
            ascriptionId = taskDetail.ascriptionId,
            ascriptionName = taskDetail.ascriptionName,
            parentName = parentName,
            parentId = parentId,
            roleId = roleId,
            roleName = roleName,
            ascriptionType = type
        )
    }

    /**
     * 从目标/OKR详情构建 TeamNode
     *
     * @param goalOkrDetail 目标/OKR详情
     * @return TeamNode，包含目标/OKR相关的团队层级信息
     */
    fun fromGoalOkrDetail(goalOkrDetail: GoalOkrDetail): TeamNode {
        val teamNode = TeamNode()

        val teamId = goalOkrDetail.ascriptionId
        val teamName = goalOkrDetail.ascriptionName

        // With ascriptionType 3, parentName and parentId repeat the ascription name and ID, so
        // teamId equals parentId.
        val parentName = when (goalOkrDetail.ascriptionType) {
            0 -> goalOkrDetail.liableUserDeptName  // 负责人的部门名
            2 -> null
            3 -> goalOkrDetail.ascriptionName
            else -> null
        }

        val parentId = when (goalOkrDetail.ascriptionType) {
            0 -> null
            2 -> null
            3 -> goalOkrDetail.ascriptionId
            else -> null
        }

        // roleName is keyed on goalOkrDetail.type, not ascriptionType, and is set only when type
        // is 0.
        val roleName = when (goalOkrDetail.type) {
            0 -> goalOkrDetail.liableUserRoleName  // 负责人的角色名
            else -> null
        }
        return createTeamNode(
            teamId = teamId,
            teamName = teamName,
            ascriptionId = goalOkrDetail.teamId,
            ascriptionName = goalOkrDetail.teamName,
            parentName = parentName,
            parentId = parentId,
            roleName = roleName,
            ascriptionType = goalOkrDetail.ascriptionType,
        )
    }

    /**
     * 根据给定字段构建 TeamNode
     */
    fun createTeamNode(
        teamId: Long?,
        teamName: String? = null,
        userName: String? = null,
        ascriptionId: Long?,
        ascriptionName: String?,
        parentName: String? = null,
        parentId: Long? = null,
        roleId: Long? = null,
        roleName: String? = null,
        ascriptionType: Int?,
    ): TeamNode {
        // Arguments are positional, so they must follow the order of the TeamNode constructor.
        // Reordering them would silently swap same-typed fields such as teamName and userName.
        return TeamNode(
            teamId,
            teamName,
            userName,
            ascriptionId,
            ascriptionName,
            parentName,
            parentId,
            roleId,
            roleName,
            type = ascriptionType
        )
    }
}
