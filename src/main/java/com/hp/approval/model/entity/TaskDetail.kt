package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an empty TaskDetail can be built; only approvalInfo is read-only.
 */
data class TaskDetail(
    // The task approvals hand over a TransferTaskResult, whose fields are taskId and taskName.
    @SerializedName(value = "id", alternate = ["taskId"]) var id: Long? = null, //审批任务ID
    @SerializedName(value = "name", alternate = ["taskName"]) var name: String? = "", //审批名称
    var ascriptionType: Int? = 0, //归属类型
    var ascriptionId: Long? = 0L, //归属ID
    var ascriptionName: String? = "",
    var approvalEventId: Long? = null, //审批事件ID
    var approvalEventName: String? = "",
    var callBackUrl: String? = "",
    var info: String? = "",
    var transferUserId: Long? = 0L,
    var transferUserName: String? = "",
    val approvalInfo: String? = null
)
