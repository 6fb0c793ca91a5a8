/*
 * Carries a report ID with start and end time strings, which default to empty.
 */
package com.hp.report.model.entity

data class EditWorkReportBean(
    var reportId: Long? = 0,
    var reportStartTime: String? = "",
    var reportEndTime:String? = ""
)
