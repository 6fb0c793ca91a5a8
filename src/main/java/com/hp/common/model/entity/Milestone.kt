package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 项目里程碑
 */
data class Milestone(
        var id: Long? = null,
        var description: String? = null,
        var endTime: String? = null
) : Serializable
