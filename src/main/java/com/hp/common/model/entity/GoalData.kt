package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 目标（O / KR）卡片。type: 2 为目标 O；ascriptionType: 0 个人，2 企业，3 部门。
 */
data class GoalData(
        var id: Long? = null,
        var type: Int? = null,
        var name: String? = null,
        var logo: String? = null,
        var teamId: Long? = null,
        var ascriptionType: Int? = null,
        var leaderName: String? = null,
        var profile: String? = null,
        var process: Float? = null,
        var endTime: String? = null,
        var remainDays: Int? = null
) : Serializable {

    val isOkr_O: Boolean
        get() = type == 2
}
