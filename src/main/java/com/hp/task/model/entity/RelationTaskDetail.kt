package com.hp.task.model.entity

import java.io.Serializable

/**
 * 可关联的任务。relevanceStatus: 1 已关联，0 未关联。
 */
data class RelationTaskDetail(
    var taskId: Long? = null,
    var taskName: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var executorUsername: String? = null,
    var liableUsername: String? = null,
    var status: Int? = null,
    var flag: Int? = null,
    var approvalStatus: Int? = null,
    var relevanceStatus: Int = 0
) : Serializable
