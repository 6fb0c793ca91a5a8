package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 任务标签，rgb 为标签颜色（#AARRGGBB）
 */
data class TagModel(
        var id: Long? = null,
        var content: String? = null,
        var rgb: String? = null
) : Serializable
