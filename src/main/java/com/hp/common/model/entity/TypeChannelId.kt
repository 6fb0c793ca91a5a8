/*
 * String constants for four notification categories (invite, work, system and chat), each pairing
 * a Chinese label with an English tag.
 */
package com.hp.common.model.entity

object TypeChannelId {

    /**
     * 邀请通知
     */
    const val CID_INVITE = "邀请通知_Invite"
    /**
     * 工作通知
     */
    const val CID_TIGGER = "工作通知_Work"

    /**
     * 系统通知
     */
    const val CID_SYSTEM = "系统通知_system"

    /**
     * 沟通消息
     */
    const val CID_CHAT = "沟通消息_Chatting"

}
