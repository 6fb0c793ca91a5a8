package com.hp.task.model.entity

import com.hp.common.model.entity.ReportUser
import java.io.Serializable

/**
 * 强制报备动态：汇报人须在 reportTimes 所列时间前提交汇报；isReporter 1 表示当前用户是汇报人
 */
data class ForceReportDynamic(
    val flag: Int? = null,
    val taskId: Long? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val executeTime: String? = null,
    val finishTime: String? = null,
    val reporter: List<ReportUser>? = null,
    val receiver: Long? = null,
    val receiverName: String? = null,
    val reportTime: String? = null,
    val reportTimes: List<ReportTimeEntity>? = null,
    val timeType: Int? = null,
    val timePeriod: String? = null,
    val triggerTime: String? = null,
    val status: String? = null,
    val content: String? = null,
    val isReporter: Int = 0
) : Serializable {

    /** 一次应汇报的时间及是否已汇报 */
    data class ReportTimeEntity(
        val id: Long? = null,
        val reportTime: String? = null,
        val status: Int? = null
    ) : Serializable
}
