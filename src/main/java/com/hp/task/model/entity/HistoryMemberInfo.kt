package com.hp.task.model.entity

import java.io.Serializable

/**
 * 群（主题讨论）的历史成员。flag: 0 在群中，1 已退出（可重新邀请）。
 */
data class HistoryMemberInfo(
    var userId: Long? = null,
    var account: String? = null,
    var username: String? = null,
    var profile: String? = null,
    var belongName: String? = null,
    var status: String? = null,
    var flag: Int? = null,
    var createTime: String? = null,
    var quitTime: String? = null
) : Serializable
