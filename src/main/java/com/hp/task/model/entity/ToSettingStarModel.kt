package com.hp.task.model.entity

import java.io.Serializable

/**
 * 打开优先级设置时带入的任务信息，lastSet 为当前星级
 */
data class ToSettingStarModel(
    var taskName: String? = null,
    var lastSet: Int? = 0,
    var companyId: Long? = null,
    var typeId: Long? = null,
    var type: Int? = null,
    var taskId: Long? = null
) : Serializable
