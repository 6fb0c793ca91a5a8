package com.hp.report.model.entity

/**
 * 汇报列表中的一条汇报
 */
data class WorkReportItem(
    var reportId: Long? = null,
    var userId: Long? = null,
    var userName: String? = "",
    var profile: String? = "",
    var templateName: String? = "",
    var createTime: String? = ""
)
