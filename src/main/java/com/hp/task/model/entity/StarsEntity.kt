package com.hp.task.model.entity

import java.io.Serializable

/**
 * 一个星级（优先级）及占用它的任务数
 */
data class StarsEntity(
    var star: Int? = null,
    var count: Int? = null
) : Serializable
