package com.hp.task.model.entity

import java.io.Serializable

/**
 * 任务操作（开始、完成、汇报进度）后服务端返回的任务项，returnMessage 为需提示给用户的信息。
 */
data class TaskItem(
    var id: Long? = null,
    var name: String? = null,
    var status: Int? = null,
    var process: Float? = null,
    var returnMessage: String? = null,
    /** 进度（完成、执行等操作后返回） */
    var progress: TaskItemX.Progress? = null
) : Serializable
