/*
 * Serializable holder of one task's details: status, execution times, completion, report and
 * problem counts, the executor and liable person, subject flag and approval status.
 */
package com.hp.task.model.entity

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Most fields
 * start at 0 or empty text rather than null, though null can still be assigned.
 */
data class TaskDetailInfo(
    /**
     * 任务ID
     */
    var taskId: Long? = 0,
    var taskName: String? = "",
    /**
     * 任务状态
     */
    var status: Int? = 0,
    /**
     * 执行时间
     */
    var executeTime: String? = "",
    /**
     * 开始时间
     */
    var startTime: String? = "",
    /**
     * 结束时间
     */
    var endTime: String? = "",
    /**
     * 完成度
     */
    var percent: Int? = 0,
    /**
     * 日报数量
     */
    var reportCount: Int? = 0,
    /**
     * 问题数量
     */
    var problemCount: Int? = 0,
    /**
     * 执行人ID
     */
    var executeUserId: Long? = 0,
    /**
     * 责任人ID
     */
    var liableUserId: Long? = 0,
    /**
     * 专题状态
     */
    var flag: Int? = 0,
    var executeUsername: String? = "",
    var liableUsername: String? = "",

    /**
     * 审批状态
     */
    var approvalStatus: Int? = 0
) : Serializable
