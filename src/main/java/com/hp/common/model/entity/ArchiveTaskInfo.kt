package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 任务归档审批所需的信息
 */
data class ArchiveTaskInfo(
        var approvalEventId: Long? = null,
        var approvalEventName: String? = null,
        var ascriptionId: Long? = null,
        var ascriptionName: String? = null,
        var ascriptionType: Int? = null,
        var name: String? = null,
        var info: String? = null,
        var callBackUrl: String? = null
) : Serializable
