/*
 * Immutable record for one task log entry, holding timing, progress and status values, report
 * templates, team members and a required forced-report list model.
 */
package com.hp.task.model.entity

import com.hp.common.model.entity.InviteOrganizationUser

/**
 * Only the three list fields have defaults; every other argument, even a null, must be passed
 * explicitly.
 */
data class TaskLogModel(
        val taskName:String?,
        val startTime:String?,
        val endTime:String?,
        val process:Int?,
        val taskId:Long?,
        val relation:Int?,
        val status: Int?,
        val describe:String?,
        val models: List<ReportTemplate>? = emptyList(),
        val executeTime:String?,
        val finishTime: String?,
        val flag: Int?,
        val approvalStatus: Int?,
        val subTaskCount: Int?,
        val objectiveProcess: Int?,
        val teamList: List<InviteOrganizationUser>? = emptyList(),
        val joinTeams: List<Long>? = emptyList(),
        val forceReportListModel: ForceReportListModel
)
