package com.hp.task.model.entity

import java.io.Serializable

/**
 * 汇报动态中的一段内容（按汇报模板的标题分段）
 */
data class ContentModel(
    var title: String? = null,
    var content: String? = null
) : Serializable
