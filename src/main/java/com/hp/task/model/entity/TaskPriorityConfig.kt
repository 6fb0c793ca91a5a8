package com.hp.task.model.entity

import java.io.Serializable

/**
 * 任务优先级设置。setType: 0 星级（每级只能一个任务占用），1 数字等级。
 */
data class TaskPriorityConfig(
    var setType: Int? = null,
    var star: List<StarDetail>? = null
) : Serializable {

    /** 某一星级及占用它的任务 */
    data class StarDetail(
        var star: Int? = null,
        var count: Int? = 0,
        var taskId: Long? = null,
        var taskName: String? = null
    ) : Serializable
}
