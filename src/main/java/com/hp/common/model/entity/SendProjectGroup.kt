package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 可发送汇报的群组（type 为 "dept"、"org"、"subject" 等）；id 为 -1001 时表示"添加"按钮。
 */
data class SendProjectGroup(
        var id: Long? = null,
        var muc: String? = null,
        var subject: String? = null,
        var icon: String? = null,
        var type: String? = null,
        var isSelect: Boolean = false
) : Serializable
