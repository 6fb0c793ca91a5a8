package com.hp.task.model.entity

import java.io.Serializable

/**
 * 我所在的团队（组织），isLast 1 为上次使用的
 */
data class TeamModel(
    var id: Long? = null,
    var name: String? = null,
    var isLast: Int? = null
) : Serializable
