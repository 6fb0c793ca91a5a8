/*
 * Carries one chat callback message with all fields nullable and mutable. The companion names the
 * chat room kinds as strings ("user", "org", "theme"). It also names the integer codes for a
 * system message and for room join, disband, create and refresh events.
 */
package com.hp.okr.model.entity

data class ChatCallBackPacket(var ascriptionId: Long?, var ascriptionName: String?, var ascriptionType: String?,
                         var message: String?, var spareId: Long?, var subType: Int?, var roomJid: String?, var type: Int?) {

    companion object {
        //聊天室类型 : 用户
        const val CHAT_ROOM_TYPE_USER = "user"
        //聊天室类型 : 组织
        const val CHAT_ROOM_TYPE_ORG = "org"

        //聊天室类型 : 主题
        const val CHAT_ROOM_TYPE_THEME = "theme"

        //系统消息
        const val CHAT_CALL_BACK_SYSTEM = 0

        //加入聊天室
        const val CHAT_CALL_BACK_TYPE_JOIN_ROOM = 543
        //解散聊天室
        const val CHAT_CALL_BACK_TYPE_DISBAND_ROOM = 544
        //创建聊天室
        const val CHAT_CALL_BACK_TYPE_CREATE_ROOM = 545

        //刷新聊天室
        const val CHAT_CALL_BACK_TYPE_REFRESH_ROOM = 549
    }
}
