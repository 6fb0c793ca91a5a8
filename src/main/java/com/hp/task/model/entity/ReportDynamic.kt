/*
 * Holds one report entry: its text, time, attachments, comments, read and unread users, content
 * and next-plan models, and progress. It is Serializable, so the whole entry can be passed as one
 * object. Every constructor field is a read-only val.
 */
package com.hp.task.model.entity

import com.hp.comment.model.entity.Comment
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ReportUser
import java.io.Serializable

/**
 * commentMessages defaults to an empty list instead of null, and cycleNum defaults to -1; every
 * other field defaults to null.
 */
data class ReportDynamic(
    val id: Long? = null,
    val content: String? = null,
    val time: String? = null,
    val cycleNum: Int? = -1,
    val files: List<GoFile>? = null,
    val commentMessages: List<Comment> = mutableListOf(),
    val isReadUser: List<ReportUser>? = null,
    val unReadUser: List<ReportUser>? = null,
    val models: List<ContentModel>? = null,
    val nextPlanModel :List<NextPlan>? = null,
    val process: Float? = null,
    val reportUserId: Long? = null,
    val reportUserName: String? = null,
    val taskName: String? = null
) :Serializable {
    // UI state, not part of equals/hashCode/toString
    var commentOpen: Boolean = false
    /**
     * Both flags start false on every new instance, including ones made by copy().
     */
    var nextPlanCommentOpen: Boolean = false
}
