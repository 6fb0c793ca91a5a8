package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 打开目标/任务页面的参数（typeId 为目标或任务 id，mainId 为所属主目标 id）
 */
data class ToTypeOfTaskPageInfo(
        var typeId: Long? = null,
        var id: Long? = null,
        var mainId: Long? = null,
        var type: Int? = null,
        var isDraft: Int? = null,
        var status: Int? = null,
        var parentId: Long? = null
) : Serializable
