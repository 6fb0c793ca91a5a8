/*
 * Maps each message kind to a string type and an integer code, and converts between them. The four
 * companion lookups scan every entry linearly with find. In this table each type and each code
 * appears once, so at most one entry matches. Codes are not in declaration order (110 sits between
 * 11 and 12), so nothing should rely on ordinal or position.
 */
package com.hp.okr.ui.main.message

/**
 * Both parameters have defaults, but every entry passes both explicitly, so no entry has a null
 * type or the default code.
 */
enum class MessageType(val type: String? = null, val code: Int? = 0) {
    INVITE("invite", 0),
    REPORT_CONFIG("report_config", 1),
    REPORT_SEND("report_send", 2),
    UNCONFIRMED_COMMUNICATE("unconfirmed_communicate", 3),
    CONFIRMED_COMMUNICATE("confirmed_communicate", 4),
    APPROVAL_RETURN("approval_return", 5),
    APPROVAL_SEND("approval_send", 6),
    APPROVAL_NOTICE("approval_notice", 7),
    TASK_RELATION_START("task_relation_start", 8),
    TASK_RELATION_CHANGE("task_relation_change", 9),
    TASK_RELATION_FINISH("task_relation_finish", 10),
    TASK_RELATION_DELAY("task_relation_delay", 11),
    TASK_RELATION_FREEZE("task_relation_freeze", 110),
    TASK_FOLLOW("task_follow", 12),
    TASK_UNFOLLOW("task_unfollow", 13),
    TASK_CATEGORY_SYC("task_category_syc", 14),
    TASK_CATEGORY_CANCEL_SYC("task_category_cancel_syc", 15),
    TASK_PLAN("task_plan", 16),
    TEAM_DELETE("team_delete", 17),
    TEAM_USER_DELETE("team_user_delete", 18),
    WORK_EXCHANGE("work_exchange", 19),
    RULE("rule", 20),
    TASK_DELETE("task_delete", 21),
    TASK_ON_FILE("task_on_file", 22),
    TASK_FREEZE("task_freeze", 23),
    TASK_TALK_THEM_DELETE("task_talk_them_delete", 24),
    TASK_CIRCULATION("task_circulation", 25),
    REPORT_CONFIG_NOTICE("report_config_notice", 26),
    REMOVE_FROM_TALK_THEM("remove_from_talk_them", 27),
    WORK_REPORT_SEND("work_report_send", 28),
    TASK_ASSIGN("task_assign", 29),
    TASK_RECYCLE("task_recycle", 30),
    TEAM_UPGRADING_ENTERPRISE("team_upgrading_enterprise", 31),
    UNCONFIRMED_MEETING("unconfirmed_meeting", 32),
    UNCONFIRMED_MEETING_UPDATE("unconfirmed_meeting_update", 321),
    UNCONFIRMED_MEETING_CONCLUDE("unconfirmed_meeting_conclude", 323),
    UNCONFIRMED_MEETING_CANCEL("unconfirmed_meeting_cancel", 324),
    UNCONFIRMED_MEETING_REMIND("unconfirmed_meeting_remind", 325),
    MEETING_REMOVE("meeting_remove", 332),
    TASK_SOLUTION("task_solution", 33),
    TASK_SUPERVISE("task_supervise", 34),
    REMARKS_OPINION("remarks_opinion", 35),
    TASK_SOLUTION_COMMENT("task_solution_comment", 36),
    /**
     * The type string here is "notice_comment", not "notice", so getByType("notice") returns null
     * and getCodeByType("notice") returns 0.
     */
    NOTICE("notice_comment", 37),
    SCHEDULE_SHARE("schedule_share", 38),
    PROJECT_INVITE("project_invite", 370),
    BOOK("book", 39),
    SCHEDULE_WORK_REPORT_SETTING("schedule_workReport_remind", 40),
    SCHEDULE_MEETING_REMIND("schedule_meeting_remind", 41),
    SCHEDULE_BOOK_REMIND("schedule_book_remind", 42),
    SCHEDULE_TASK_REPORT_SETTING("schedule_taskReport_remind", 43),
    SCHEDULE_TASK_REMIND("schedule_task_remind", 44),
    APPROVAL_END("approval_end", 330),
    APPROVAL_URGE("approval_urge", 50),
    TOUCH_NOTICE("touch_notice", 51),
    TOUCH_APPROVAL("touch_approval", 52),
    TEMPORARY_STORAGE("temporary_storage", 53),
    BOOK_RECEIPT("book_receipt", 54),
    /**
     * This type string is the camel-case "triggerSend". Matching uses ==, so it is case-sensitive
     * and "trigger_send" finds nothing.
     */
    TRIGGER_SEND("triggerSend", 1010),
    ADD_REMARKS("add_remarks", 1020),
    REMARKS_COMMENT("remarks_comment", 1030),
    FORCE_REPORT_SET("force_report_set", 55),
    FORCE_REPORT_UPDATE("force_report_update", 56),
    FORCE_REPORT_CANCEL("force_report_cancel", 57),
    FORCE_REPORT_REMIND_ME("force_report_remind_me", 58),
    FORCE_REPORT_LAZY("force_report_lazy", 59),
    ENTERPRISE_LEADER_UPDATE("enterprise_leader_update", 66),
    PERMISSION_RECYCLE("permission_recycle", 68),
    REMOVE_USER("remove_user", 69),
    DELETE_TEAM("delete_team", 70),
    MEETING_SHARE("meeting_share", 71),
    TASK_SHARE("task_share", 72),
    BOOK_SHARE("book_share", 73),
    ENTERPRISE_USER_DELETE("enterprise_user_delete", 74),
    DELETE_NOTICE("delete_notice", 75),
    OWNER_EXECUTE("owner_execute", 76),
    OWNER_UPDATE("owner_update", 77),
    OWNER_FINISH("owner_finish", 78),
    WORK_PLAN_SYNERGY_ACCEPT("work_plan_synergy_accept", 80),
    WORK_PLAN_SYNERGY_LAZY("work_plan_synergy_lazy", 81),
    WORK_PLAN_SHARE_ACCEPT("work_plan_share_accept", 82),
    FOLLOW_REQUEST("follow_request", 83),
    APP_CHAT_MESSAGE("app_chat_message", 84),
    CHECK_COMMENT("check_comment", 85),
    CHECK_COMMENT_AT_ME("check_comment_at_me", 86),
    TASK_URGE("task_urge", 87),
    TASK_SYNERGY("task_synergy", 88),
    ANDROID_NOT_READ_TOTAL_COUNT("android_not_read_total_count", 201),
    REMARKS_OPINION_AT_ME("remarks_opinion_at_me", 350),
    REMARKS_OPINION_COMMENT("remarks_opinion_comment", 351),
    REMARKS_OPINION_COMMENT_AT_ME("remarks_opinion_comment_at_me", 352),
    APPROVAL_REMARKS_AT_ME("approval_remarks_at_me", 353),
    APPROVAL_REMARKS_COMMENT_AT_ME("approval_remarks_comment_at_me", 354),
    TASK_REPORT_AT_ME("task_report_at_me", 530),
    TASK_TALK_AT_PUSH("task_talk_at_push", 5300),
    REJECT_APPROVAL("reject_approval", 540),
    CHAN_DAO_NEED("chan_dao_need", 546),
    CHAN_DAO_TASK("chan_dao_task", 547),
    CHAN_DAO_BUG("chan_dao_bug", 548),
    FORCE_REPORT_WAITING("force_report_waiting", 1000),
    FORCE_REPORT_TIME_OUT("force_report_time_out", 1001),
    FORCE_REPORT_DELAY_TIME_OUT("force_report_delay_time_out", 1002),
    FORCE_TIME_DELAY_LIST_REFRESH("force_time_delay_list_refresh", 2001),
    TYPE_AGREE_ORGAN_DESIGN("agree_organ_design", 3001),
    TYPE_ACCEPT_ORGAN_DESIGN("accept_organ_design", 3002),
    TYPE_TALKAT("talk_at", 3003);

    companion object {
        /**
         * Returns the code of the first entry whose type equals the argument; for example,
         * "task_freeze" gives 23. A null or unknown type falls back to 0, which is also INVITE's
         * code, so the result alone cannot tell an unknown type apart from INVITE.
         */
        fun getCodeByType(type: String?): Int = values().find { it.type == type }?.code ?: 0

        /**
         * This is the reverse of getCodeByType: 110 gives "task_relation_freeze". An unknown code,
         * or null (no entry has a null code), gives null rather than a default.
         */
        fun getTypeByCode(code: Int?): String? = values().find { it.code == code }?.type

        /**
         * Runs the same search as getTypeByCode but returns the whole entry; for example, 12 gives
         * TASK_FOLLOW. It returns null when nothing matches.
         */
        fun getByCode(code: Int?) = values().find { it.code == code }

        /**
         * Looks up an entry by exact, case-sensitive string equality; null or an unmatched string
         * yields null.
         */
        fun getByType(type: String?) = values().find { it.type == type }

    }

}
