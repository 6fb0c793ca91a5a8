package com.hp.task.model.entity

import java.io.Serializable

/**
 * 任务的强制汇报设置
 */
data class ForceReportListModel(
    var id: Long? = null,
    var taskId: Long? = null,
    var reportCycle: Int? = null,
    var reportTime: String? = null
) : Serializable
