package com.hp.common.model.entity

/**
 * The isChatMsg parameter defaults to false and is copied by init into the mutable property below.
 */
class RemovePending(var id: Long, var type: Int, var noticeType: String, isChatMsg: Boolean = false) {
    var isChatMsg = false

    init {
        this.isChatMsg = isChatMsg
    }

    /**
     * Int constants fit the type field and String constants fit noticeType, by their value types.
     */
    companion object {
        const val TYPE_PENDING = 0
        const val TYPE_WAITING_BACK = 1
        const val TYPE_PUSH_REFRESH = 3
        const val TYPE_TASK = "待汇报"
        const val TYPE_APPROVAL = "审批类"
        const val TYPE_INVITE = "邀请类"
        const val TYPE_MEETING = "会议类"
        const val TYPE_NOTICE = "公告类"
        const val TYPE_CHAN_DAO = "禅道类"
        const val TYPE_AT_ME = "@我的"
    }
}
