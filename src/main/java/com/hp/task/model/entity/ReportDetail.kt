/*
 * Holds one task report as deserialized by Gson, together with its task, next-step plans, readers,
 * logs, files and templates. The @SerializedName annotations bind the JSON keys taskModel,
 * nextPlanModel, isReadTaskPlanModel and noReadTaskPlanModel to differently named properties.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.GoFile
import java.io.Serializable

/**
 * spendTimes and taskStatus have no defaults, so constructor callers must pass both, and the class
 * has no no-argument constructor. Gson therefore creates instances without running the
 * constructor, so defaults such as canShare = true are not applied to fields absent from the JSON.
 */
data class ReportDetail(
    var reportUserId: Long? = 0L,
    var reportUserAccount: String? = "",
    var reportUserName: String? = "",
    var result: String? = "",
    var problem: String? = "",
    var solve: String? = "",
    var cooperation: String? = "",
    var taskId: Long? = 0L,
    @SerializedName("taskModel")
    var taskDetail: TaskDetail? = null,
    @SerializedName("nextPlanModel")
    var taskPlanModel: List<NextStepPlan>? = emptyList(),
    @SerializedName("isReadTaskPlanModel")
    var readMember: List<PlanReadMember>? = emptyList(),
    @SerializedName("noReadTaskPlanModel")
    var unReadMember: List<PlanReadMember>? = emptyList(),
    var createDate: String? = "",
    var updateDate: String? = "",
    var reportUser: List<PlanReadMember>? = emptyList(),
    var reportId: Long? = 0L,
    var ascriptionType: Int? = 0,
    var ascriptionId: Long? = 0L,
    var ascriptionName: String? = "",
    var taskReportLogs: List<TaskDetail.TaskMovingRecord>? = emptyList(),
    var process: Float = 0F,
    var spendTimes: Float,
    var files: List<GoFile>? = emptyList(),
    var models: MutableList<ReportTemplate>? = mutableListOf(),
    var canShare: Boolean = true,
    var taskStatus: Int?,
    val type: Int = 0
) : Serializable {
}
