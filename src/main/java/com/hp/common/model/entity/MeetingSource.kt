package com.hp.common.model.entity

import java.io.Serializable

/**
 * 会议来源（从任务等处发起会议时带入）
 */
data class MeetingSource(
        var sourceName: String? = "",
        var sourceType: Int? = 1, // 来源类型
        var sourceId: Long? = 0, // 来源id
        var typeId: Long? = 0, // 分类id
        var associationType: Int? = 1 // 关联类型
) : Serializable
