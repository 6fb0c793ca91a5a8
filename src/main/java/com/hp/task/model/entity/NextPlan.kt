/*
 * Holds one plan entry as a Serializable value: its content, owner and author details, comments,
 * and lists of users who have and have not read it.
 */
package com.hp.task.model.entity

import com.hp.comment.model.entity.Comment
import com.hp.common.model.entity.ReportUser
import java.io.Serializable

/**
 * Only commentMessages is non-null, defaulting to an empty list. belongId defaults to 0.
 */
data class NextPlan(
    val account: String? = null,
    val belongId: Long? = 0,
    val belongName: String? = null,
    val belongType: Int? = null,
    val commentMessages: List<Comment> = arrayListOf(),//评论列表
    val content: String? = null,
    val cycleNum: Int? = null,
    val id: Long? = null,
    val isReadTaskPlanModel: List<ReportUser>? = null,//已查阅
    val noReadTaskPlanModel: List<ReportUser>? = null,//未查阅
    val taskReportUserModel: List<String>? = null,
    val userId: Long? = null,
    val userName: String? = null
) : Serializable
