/*
 * The enum maps server notice-type strings to numeric codes. Each lookup in the companion is a
 * linear scan over values(): getByType matches on type, findByCode matches on code, and toCode
 * goes from code to type string. An unmatched or null input yields null.
 */
package com.hp.okr.ui.main.message

/**
 * 待处理事项的类型：type 为服务端的 noticeType，code 为数字编号（与 [MessageType] 重合的项取相同编号）
 */
enum class PendingTypeEnum(val type: String, val code: Int) {
    /**
     * Codes 600 to 622 run without gaps. The last five entries use codes outside that run: 324,
     * 5300 and 546 to 548.
     */
    P_TEAM_COLLABORATIVE_TASK("p_team_collaborative_task", 600),
    P_TEAM_COLLABORATIVE_NEWS("p_team_collaborative_news", 601),
    P_TEAM_COLLABORATIVE_NEW_COMMENT("p_team_collaborative_new_comment", 602),
    P_TEAM_NEWS("p_team_news", 603),
    P_TEAM_NEW_COMMENT("p_team_new_comment", 604),
    P_REPORT_TAG_PUSH("p_report_tag_push", 605),
    P_TEAM_RAISED("p_team_raised", 606),
    P_TEAM_APPOINT_BUDGET("p_team_appoint_budget", 607),
    P_TEAM_GET_BUDGET("p_team_get_budget", 608),
    P_TEAM_GET_COST("p_team_get_cost", 609),
    P_TEAM_GET_COMMENT("p_team_get_comment", 610),
    P_TEAM_STATUS_CHANGED("p_team_status_changed", 611),
    P_TEAM_MEMBER_CHANGED("p_team_member_changed", 612),
    TEAM_CARD_UPDATED("team_card_updated", 613),
    TEAM_MEETING_PUSH("team_meeting_push", 614),
    TEAM_FLOW_PUSH("team_flow_push", 615),
    TEAM_CHAN_DAO_PUSH("team_chan_dao_push", 616),
    STAGE_REPORT_PUSH("stage_report_push", 617),
    SYSTEM_NOTICE_PUSH("system_notice_push", 618),
    ADD_MEMBER_PUSH("add_member_push", 619),
    SYSTEM_PROJECT_MEMBER_KILLED("system_project_member_killed", 620),
    SYSTEM_PROJECT_MEMBER_LEAVE("system_project_member_leave", 621),
    MEETING_UN_ARCHIVE("meeting_un_archive", 622),
    UNCONFIRMED_MEETING_CANCEL("unconfirmed_meeting_cancel", 324),
    TASK_TALK_AT_PUSH("task_talk_at_push", 5300),
    CHAN_DAO_NEED("chan_dao_need", 546),
    CHAN_DAO_TASK("chan_dao_task", 547),
    CHAN_DAO_BUG("chan_dao_bug", 548);

    companion object {
        /**
         * The match is exact and case-sensitive, so "P_TEAM_NEWS" finds nothing while
         * "p_team_news" finds P_TEAM_NEWS.
         */
        fun getByType(type: String?): PendingTypeEnum? = values().find { it.type == type }

        /**
         * Each code appears once, so the first match is the only match. For example, 605 gives
         * P_REPORT_TAG_PUSH, and toCode(605) gives "p_report_tag_push".
         */
        fun findByCode(code: Int?): PendingTypeEnum? = values().find { it.code == code }

        /**
         * 编号对应的 type，未知编号为 null
         */
        fun toCode(code: Int?): String? = findByCode(code)?.type
    }
}
