package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 目标（O）或关键结果（KR）详情。type: 2 为目标 O，3 为关键结果 KR；ascriptionType: 0 个人，2 团队，3 部门。
 */
data class GoalOkrDetail(
        var id: Long? = null,
        var typeId: Long? = null,
        var parentId: Long? = null,
        var mainId: Long? = null,
        var type: Int? = null,
        var name: String? = null,
        var icon: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var process: Float? = null,
        var cci: Int? = null,
        var liableUser: Long? = null,
        var liableUserName: String? = null,
        var liableUserProfile: String? = null,
        var liableUserDeptName: String? = null,
        var liableUserRoleName: String? = null,
        var teamId: Long? = null,
        var teamName: String? = null,
        var ascriptionId: Long? = null,
        var ascriptionName: String? = null,
        var ascriptionType: Int? = null,
        var fileModels: List<GoFile>? = null
) : Serializable {
    /** 是否为目标 O */
    val isOkr_O: Boolean
        get() = type == 2

    /** 是否为关键结果 KR */
    val isOkr_kr: Boolean
        get() = type == 3
}
