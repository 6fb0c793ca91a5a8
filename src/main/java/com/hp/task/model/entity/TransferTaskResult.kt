package com.hp.task.model.entity

import java.io.Serializable

/**
 * 转办审批发起时提交的任务与转办对象
 * (the transfer approval screen reads it as approval TaskDetail: type name and owning team too)
 */
data class TransferTaskResult(
    var taskId: Long? = null,
    var taskName: String? = null,
    var approvalEventId: Long? = null,
    var transferUserId: Long? = null,
    var transferUserName: String? = null,
    var approvalEventName: String? = null,
    var ascriptionType: Int? = null,
    var ascriptionId: Long? = null,
    var ascriptionName: String? = null
) : Serializable {

    constructor(detail: TaskDetail) : this(detail.id, detail.name, detail.approvalEventId,
        approvalEventName = detail.approvalEventName, ascriptionType = detail.ascriptionType,
        ascriptionId = detail.ascriptionId, ascriptionName = detail.ascriptionName)
}
