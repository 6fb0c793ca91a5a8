package com.hp.report.model.entity

import java.io.Serializable

/**
 * 汇报的阅读人 / 未读人
 */
data class WorkReportUser(
    var userId: Long? = 0L,
    var username: String = ""
) : Serializable
