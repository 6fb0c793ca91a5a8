package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 发起审批时的审批来源（如由任务发起）：来源名称、来源类型、来源id、分类id与关联类型
 */
data class ApprovalSourceModel(
        var sourceName: String? = "",
        var sourceType: Int? = 1, // 来源类型
        var sourceId: Long? = 0, // 来源id
        var typeId: Long? = 0, //分类id
        var associationType: Int? = 1 // 关联类型
) : Serializable
