package com.hp.task.model.entity

import java.io.Serializable

/**
 * 子任务层级及该层的任务数
 */
data class TaskLevel(
    val level: Int? = null,
    val count: Int? = null
) : Serializable
