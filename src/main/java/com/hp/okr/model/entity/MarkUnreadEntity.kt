/*
 * Holds the unread-marker flags for the work report, announcement, meeting, task report,
 * notification and notice-approval sections, plus the comment flag. Every flag defaults to false,
 * so a missing value reads as nothing unread.
 */
package com.hp.okr.model.entity

data class MarkUnreadEntity(
        val haveUnReadWorkReport: Boolean = false,
        val haveUnReadAnnouncement: Boolean = false,
        val haveUnReadMeeting: Boolean = false,
        val haveUnReadTaskReport: Boolean = false,
        val haveUnReadNotification: Boolean = false,
        val haveUnReadNoticeApproval: Boolean = false,
        /**
         * 红点:
         * 如果 有聊天新增评论 偶尔评论回复,皆为true
         */
        val haveUnCommentMsgAndReplay: Boolean = false
) {
    /**
     * Lists all seven flags by name, in the order they are declared.
     */
    override fun toString(): String {
        return "MarkUnreadEntity(haveUnReadWorkReport=$haveUnReadWorkReport, " +
                "haveUnReadAnnouncement=$haveUnReadAnnouncement, " +
                "haveUnReadMeeting=$haveUnReadMeeting, " +
                "haveUnReadTaskReport=$haveUnReadTaskReport, " +
                "haveUnReadNotification=$haveUnReadNotification, " +
                "haveUnReadNoticeApproval=$haveUnReadNoticeApproval, " +
                "haveUnCommentMsgAndReplay=$haveUnCommentMsgAndReplay)"
    }
}
