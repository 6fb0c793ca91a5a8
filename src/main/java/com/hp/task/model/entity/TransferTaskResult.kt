package com.hp.task.model.entity

import java.io.Serializable

/**
 * 转办审批发起时提交的任务与转办对象
 */
data class TransferTaskResult(
    var taskId: Long? = null,
    var taskName: String? = null,
    var approvalEventId: Long? = null,
    var transferUserId: Long? = null,
    var transferUserName: String? = null
) : Serializable {

    constructor(detail: TaskDetail) : this(detail.id, detail.name, detail.approvalEventId)
}
