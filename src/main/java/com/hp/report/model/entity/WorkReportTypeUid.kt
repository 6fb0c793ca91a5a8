package com.hp.report.model.entity

/**
 * 按汇报 id 查到的汇报类型与汇报人，用来查询上一条 / 下一条汇报
 */
data class WorkReportTypeUid(
    var type: Int? = null,
    var userId: Long? = null
)
