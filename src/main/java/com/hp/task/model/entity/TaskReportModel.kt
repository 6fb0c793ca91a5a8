/*
 * Holds one task report in an editable form, built either from explicit values or from a
 * ReportDetail.
 */
package com.hp.task.model.entity

import com.hp.common.model.entity.GoFile

data class TaskReportModel(
    val id: Long?,
    val taskId: Long?,
    var planModels: MutableList<NextStepPlan>? = mutableListOf(),
    var reportUserModels: List<PlanReadMember>?,
    var process: Float?,
    var processSpend: Float?,
    var files: List<GoFile>? = emptyList(),
    var models: List<ReportTemplate>?,
    var checkTime: String?,
    var isModify: Int?
) {
    /**
     * Maps a ReportDetail field by field (reportId to id, spendTimes to processSpend); checkTime
     * starts null, isModify is fixed at 1, and taskPlanModel is copied into a new mutable list, or
     * stays null.
     */
    constructor(reportDetail: ReportDetail) : this(
        reportDetail.reportId,
        reportDetail.taskId,
        reportDetail.taskPlanModel?.toMutableList(),
        reportDetail.reportUser,
        reportDetail.process,
        reportDetail.spendTimes,
        reportDetail.files,
        reportDetail.models,
        null,
        1

    )
}
