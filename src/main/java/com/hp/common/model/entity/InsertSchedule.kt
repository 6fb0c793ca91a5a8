package com.hp.common.model.entity

/**
 * 汇报中插入的日程：日程文字以及当天关联的任务、会议
 */
data class InsertSchedule(
    var workReportContent: String? = "",
    var relationTask: List<RelationInfo>? = null,
    var relationMeeting: List<RelationInfo>? = null
)
