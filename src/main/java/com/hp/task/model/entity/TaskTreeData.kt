package com.hp.task.model.entity

import java.io.Serializable

/**
 * 任务树（抽屉）中的一个任务及其子任务
 */
data class TaskTreeData(
    var id: Long? = null,
    var name: String? = null,
    var status: Int? = null,
    var level: Int? = null,
    var subTaskCount: Int? = null,
    var parentId: Long? = null,
    var process: Float = 0f,
    var subList: List<TaskTreeData>? = null
) : Serializable
