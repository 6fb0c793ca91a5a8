package com.hp.task.model.entity

import java.io.Serializable

/**
 * 组织的上下班时间（HH:mm）
 */
data class WorkHoursData(
    var amStart: String? = null,
    var amEnd: String? = null,
    var pmStart: String? = null,
    var pmEnd: String? = null
) : Serializable
