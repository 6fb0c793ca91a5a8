package com.hp.task.model.entity

import java.io.Serializable

/**
 * 任务转办记录
 */
data class TaskTransferRecord(
    var id: Long? = null,
    var fromUser: String? = null,
    var toUser: String? = null,
    var createTime: String? = null
) : Serializable

/**
 * 任务分配历史
 */
data class AssignHistoryRecord(
    var id: Long? = null,
    var username: String? = null,
    var createTime: String? = null
) : Serializable
