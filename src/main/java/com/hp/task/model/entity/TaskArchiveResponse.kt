package com.hp.task.model.entity

import com.hp.common.model.entity.ArchiveTaskInfo
import java.io.Serializable

/**
 * 任务归档结果
 */
data class TaskArchiveResponse(
    var taskId: Long? = null,
    var approvalEventId: Long? = null,
    var returnMessage: String? = null,
    var archiveTaskInfo: ArchiveTaskInfo? = null
) : Serializable
