/*
 * Describes one report entry with seventeen nullable properties, each defaulting to null so an
 * instance can be built from any subset of them; the class is Java-serializable.
 */
package com.hp.goalgo.model.entity

import java.io.Serializable

/**
 * Only reportTimes is a var, so it alone can be replaced after construction. Its List<Any>
 * elements must themselves be serializable for the item to serialize. equals still compares
 * profile and ascriptionName.
 */
data class ReportCardItem(
    val forceReportId: Long? = null,
    val forceTimeId: Long? = null,
    val reportTime: String? = null,
    var reportTimes: List<Any>? = null,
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

    // profile and ascriptionName are left out of the text form
    override fun toString(): String =
        "Content(forceReportId=$forceReportId, forceTimeId=$forceTimeId, reportTime=$reportTime, " +
            "reportTimes=$reportTimes, userId=$userId, username=$username, reportUser=$reportUser, " +
            "taskId=$taskId, taskName=$taskName, ascriptionType=$ascriptionType, " +
            "ascriptionId=$ascriptionId, reportId=$reportId, isRead=$isRead, relationId=$relationId, " +
            "content=$content)"
}
