package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 引用消息（引用的汇报、任务、计划等）；type 为 "workReport"、"report" 等。
 */
data class ReferenceMessage(
        var `val`: String? = "",
        var id: String? = "",
        var name: String? = "",
        var title: String? = "",
        var type: String? = "",
        var reportId: Long? = null,
        var taskId: Long? = null,
        var mainId: Long? = null,
        var reportUserId: Long? = null
) : Serializable
