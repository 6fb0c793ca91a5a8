/*
 * Models one comment or reply attached to a task report, work report or approval, as deserialized
 * by Gson, and derives the display strings and state values for it. A comment may carry its parent
 * comment, its child replies and a ReplyObj describing the commented item. The getters branch on
 * `type` against the companion constants and on `parentId` for root status, and they read the
 * nested ReplyObj and its WaitingTime. Every getter computes on each access from the immutable
 * fields, and nothing is cached.
 */
package com.hp.okr.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.util2.DateFormatter
import com.hp.okr.R
import com.hp.okr.extensions.getStringRes
import com.hp.okr.helper.StatusMapper
import java.io.Serializable

/**
 * Gson fills parentModel and childList from the differently named JSON keys. All fields are
 * nullable, so every getter has to tolerate partial payloads.
 */
data class CommentReplyInfo(
    val id: Long? = null,
    val rootId: Long? = null,
    val parentId: Long? = null,//是否是root
    val commentUsername: String? = null,
    val commentContent: String? = null,
    val commentTime: Long? = null,
    val type: Int? = null,
    val typeId: Long? = null,//报告id
    val commentUserId: Long? = null,
    val profile: String? = null,
    @SerializedName("parentCommentMessages")
    val parentModel: CommentReplyInfo? = null,
    @SerializedName("childrenCommentMessages")
    val childList: List<CommentReplyInfo>? = listOf(),
    val data: ReplyObj? = null
) : Serializable {
    /**
     * 评论所属类型名称
     */
    private val typeName: String
        get() = when (type) {
            // A null or unknown type falls through to the approval label.
            TYPE_TASK_REPORT -> getStringRes(R.string.task_report)
            TYPE_WORK_REPORT -> getStringRes(R.string.task_work_report)
            else -> getStringRes(R.string.approval)
        }

    /**
     * Equals MSG_TYPE_COMMENT (100) for a root or for a reply whose parentModel is absent, and
     * MSG_TYPE_REPLY (101) otherwise. For example, parentId=5 with no parentModel still yields
     * 100.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val commentType: Int
        get() = if (isRoot || parentModel == null) 100 else 101

    /**
     * 获取公司及评论的发布时间
     */
    fun getCompanyAndTime(withCompany: Boolean): String {
        // A company prefix appears only when requested and ascriptionName is non-null. It is
        // separated from the relative time by three spaces.
        val companyName =
            if (withCompany) data?.ascriptionName else null
        return if (companyName != null)
            companyName + "   " + DateFormatter.formatRelativeTimeLocalized(
                commentTime
            )
        else DateFormatter.formatRelativeTimeLocalized(commentTime)
    }

    /**
     * 最后回复
     */
    fun getLastTimeReply(): String? {
        // Returns null for top-level comments. A reply quotes its parent plainly with a full-width
        // colon when the parent is itself a root, and uses the reply template when the parent is a
        // nested reply.
        return if (commentType == MSG_TYPE_COMMENT) null
        else if (parentModel?.parentId == null) "${parentModel?.commentUsername}： ${parentModel?.commentContent}"
        else String.format(
            getStringRes(R.string.comment_reply_content),
            parentModel?.commentUsername,
            parentModel?.commentContent
        )
    }

    /**
     * 回复标题头
     */
    val outTitle: String
        get() {
            // Roots name the author and the item type via typeName. Replies name only the author.
            return if (isRoot) String.format(
                getStringRes(R.string.comment_content),
                commentUsername,
                typeName
            )
            else String.format(
                getStringRes(R.string.comment_content_reply),
                commentUsername
            )
        }
    /**
     * Non-null only for task and work reports, so approvals and other types yield null.
     */
    val reportTitle: String?
        get() {
            return when (type) {
                TYPE_TASK_REPORT -> {
                    String.format(
                        getStringRes(R.string.comment_task_report_toast),
                        data?.username
                    )
                }
                // The subtitle is picked by data.type. Values outside those listed fall back to
                // the generic work report label.
                TYPE_WORK_REPORT -> {
                    String.format(
                        getStringRes(R.string.comment_work_report_toast),
                        data?.username,
                        getStringRes(
                            when (data?.type) {
                                0 -> R.string.formal_announcement
                                1 -> R.string.customer_visit
                                2 -> R.string.speech_script
                                3 -> R.string.okr_review
                                4 -> 2131756526
                                else -> R.string.task_work_report
                            }
                        )
                    )
                }
                else -> null
            }
        }
    val reportContent: String?
        get() {
            return data?.content
        }
    /**
     * Work reports and other non-task, non-approval types get an empty string, not null.
     */
    val rootName: String?
        get() {
            return if (isTaskReport) {
                data?.taskModel?.name
            } else if (isApproval) {
                data?.content
            } else {
                ""
            }
        }
    val isRoot: Boolean
        get() = parentId == null
    val isTaskReport: Boolean
        get() {
            return type == TYPE_TASK_REPORT
        }
    val isWorkReport: Boolean
        get() {
            return type == TYPE_WORK_REPORT
        }

    val isApproval: Boolean
        get() {
            return type == TYPE_APPROVAL
        }
    /**
     * Returns 0 when the item is neither a task report nor an approval.
     */
    val rootStateBackColor: Int
        get() {
            return if (isTaskReport) {
                StatusMapper.getSmallIcon(data?.taskModel?.status)
            } else if (isApproval) {
                StatusMapper.getIcon(data?.status)
            } else {
                0
            }
        }
    val rootStateText: String
        get() {
            return if (isTaskReport) {
                StatusMapper.getStatusLabel(data?.taskModel?.approvalStatus, data?.taskModel?.status)
            } else if (isApproval) {
                StatusMapper.getStatusText(data?.status)
            } else {
                ""
            }
        }
    val rootStateTextColor: Int
        get() {
            return if (isTaskReport) {
                StatusMapper.getStatusColor(
                    data?.taskModel?.approvalStatus,
                    data?.taskModel?.status
                )
            } else if (isApproval) {
                StatusMapper.getColor(data?.status)
            } else {
                0
            }
        }
    /**
     * Task reports use the completion template with the task end time, and approvals use
     * ReplyObj.approvalTime.
     */
    val rootTime: String?
        get() {
            return if (isTaskReport) {
                String.format(getStringRes(R.string.ar1_completed_array), data?.taskModel?.endTime)
            } else if (isApproval) {
                data?.approvalTime
            } else {
                ""
            }
        }

    /**
     * dateTime and waitingTime have no defaults, so Kotlin callers must pass them explicitly.
     */
    data class ReplyObj(
        val id: Long? = null,
        val username: String? = null,
        val ascriptionId: Long? = null,
        val ascriptionName: String? = null,//公司名
        val content: String? = null,
        val type: Int? = null,
        val status: Int? = null,
        val dateTime: Long?,//审批时间
        @SerializedName("waitingTimeModel")
        val waitingTime: WaitingTime?,
        val taskModel: TaskModel? = null
    ) : Serializable {
        /**
         * 审批时间
         */
        val approvalTime: String
            get() {
                var time = DateFormatter.formatRelativeTimeLocalized(dateTime)
                // The waiting-time suffix is appended only for status 0 or 10. Other statuses show
                // the bare relative time.
                if (status == 0 || status == 10) {
                    time += "  ${getWaitTimeFormat()}"
                }

                return time
            }

        /**
         * Returns "" when waitingTime is null. Otherwise it starts with the wait label followed by
         * value-unit pairs, and zero or null parts are skipped.
         */
        private fun getWaitTimeFormat(): String {
            val dw = arrayOf(
                getStringRes(R.string.year),
                getStringRes(R.string.day),
                getStringRes(R.string.hour),
                getStringRes(R.string.minute)
            )
            val builder = StringBuilder()
            waitingTime?.run {
                builder.append(getStringRes(R.string.approval_wait_time))
                // 年或天已输出时，后面的单位不再输出
                var start = false
                // Once a year or day value is written, start blocks every smaller unit. For
                // example, day=2, hour=5, minute=30 gives label+"2"+day only.
                year?.takeIf {
                    it != 0L
                }?.run {
                    start = true
                    builder.append(this).append(dw[0])
                }

                day?.takeIf {
                    !start && it != 0L
                }?.run {
                    start = true
                    builder.append(this).append(dw[1])
                }

                hour?.takeIf {
                    !start && it != 0L
                }?.run {
                    // The hour does not set start, so minutes still follow. For example, hour=3,
                    // minute=15 gives label+"3"+hour+"15"+minute. If all parts are zero, only the
                    // label is returned.
                    builder.append(this).append(dw[2])
                }

                minute?.takeIf {
                    !start && it != 0L
                }?.run {
                    builder.append(this).append(dw[3])
                }
            }
            return builder.toString()
        }

        /**
         * Mutable holder deserialized from the waitingTimeModel key, with each part nullable.
         */
        data class WaitingTime(
            var year: Long? = null,
            var day: Long? = null,
            var hour: Long? = null,
            var minute: Long? = null
        ) : Serializable
    }

    /**
     * The MSG_TYPE values are the two results of commentType, and the TYPE values are compared
     * against `type`.
     */
    companion object {
        const val MSG_TYPE_COMMENT = 100
        const val MSG_TYPE_REPLY = 101
        const val TYPE_TASK_REPORT = 0
        const val TYPE_WORK_REPORT = 1
        const val TYPE_APPROVAL = 12
    }
}
