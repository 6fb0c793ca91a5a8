/*
 * Holds one report entry as nullable fields with null defaults, so any subset can be filled, and
 * it can be serialized whole because ReportTime is also Serializable. Only the reportTimes list
 * can be reassigned after construction. The hand-written toString prints most fields under the
 * name Content but leaves out profile and ascriptionName.
 */
package com.hp.okr.model.entity

import java.io.Serializable

data class ReportContent(
    val forceReportId: Long? = null,
    val forceTimeId: Long? = null,
    val reportTime: String? = null,
    var reportTimes: List<ReportTime>? = null,
    val userId: Long? = null,
    val username: String? = null,
    val profile: String? = null,
    val reportUser: String? = null,
    val ascriptionName: String? = null,
    val taskId: Long? = null,
    val taskName: String? = null,
    val ascriptionType: Long? = null,
    val ascriptionId: Long? = null,
    val reportId: Long? = null,
    val isRead: Long? = null,
    val relationId: Long? = null,
    val content: String? = null
) : Serializable {

    override fun toString(): String {
        return "Content(forceReportId=$forceReportId, forceTimeId=$forceTimeId, reportTime=$reportTime, " +
                "reportTimes=$reportTimes, userId=$userId, username=$username, " +
                "reportUser=$reportUser, taskId=$taskId, taskName=$taskName, " +
                "ascriptionType=$ascriptionType, ascriptionId=$ascriptionId, reportId=$reportId, " +
                "isRead=$isRead, relationId=$relationId, content=$content)"
    }
}
