/*
 * Mutable data holders for a meeting's create or edit payload, its agenda subjects and its
 * attachments. Every field is nullable or has a default, so an empty instance can be built and
 * then filled in step by step.
 */
package com.hp.meeting.model.entity

import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.MeetingSource

/**
 * 新建/修改会议的提交体，也是 addMeeting / updateMeeting 的返回体（审批会议带回审批信息）。
 */
data class MeetingCreateEntity(
        var meetingId: Long? = null,
        var userId: Long? = null,
        var teamId: Long? = null,
        var teamName: String? = null,
        /** 会议名称 */
        var name: String? = null,
        /** 会议室id */
        var meetingRoom: Long? = null,
        var meetingRoomName: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        /** 会议议题 */
        var subjects: MutableList<Subject> = mutableListOf(),
        /** 会议附件 */
        var meetingFiles: MutableList<MeetingFile> = mutableListOf(),
        /** 参与人id */
        var joinUsers: List<Long?>? = null,
        /** 提醒方式 0:应用内 1:短信/邮件 */
        var noticeType: List<Int>? = null,
        var mettingSource: MeetingSource? = null,
        /** 审批信息（需要审批时返回） */
        var approvalEventId: Long? = null,
        var approvalEventName: String? = null,
        var callBackUrl: String? = null,
        var info: String? = null
) {

    /**
     * One agenda item. The strings default to empty and users defaults to an empty list rather
     * than null.
     */
    data class Subject(
            var goal: String? = "",
            var topic: String? = "",
            var users: List<Long?>? = emptyList()
    )

    /**
     * One attachment with its visibility. type defaults to 1 (public), and fileUsers stays null,
     * as the field comment gives for public files.
     */
    data class MeetingFile(
            var file: GoFile? = null,
            /** 可查阅成员id，公开文件为 null */
            var fileUsers: List<Long?>? = null,
            /** 1:公开 0:私密 */
            var type: Int = 1
    )
}
