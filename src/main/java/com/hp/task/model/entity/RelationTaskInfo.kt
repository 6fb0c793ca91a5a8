package com.hp.task.model.entity

import java.io.Serializable

/**
 * 提交的任务关联变更：relevance 0 关联，1 取消
 */
data class RelationTaskInfo(
    var id: Long? = null,
    var account: String? = null,
    var taskId: Long? = null,
    var relevance: Int? = null,
    var endTime: String? = null
) : Serializable
