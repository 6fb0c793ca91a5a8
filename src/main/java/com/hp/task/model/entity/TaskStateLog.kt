/*
 * Serializable per-user open state of a task, with optional element and line flag.
 */
package com.hp.task.model.entity

import java.io.Serializable

data class TaskStateLog(
    var taskId: Long?,
    var taskType: Int?,
    var userId: Long,
    var isOpen: Int,
    var element: String? = null,
    var showLine: Boolean = false
) : Serializable
