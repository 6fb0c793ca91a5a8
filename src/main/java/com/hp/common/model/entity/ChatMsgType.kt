package com.hp.common.model.entity

/**
 * 聊天消息的分类
 */
object ChatMsgType {
    /**
     * Message categories as plain Int codes; a new category needs an unused value.
     */
    const val SYSTEM = 0 //系统消息
    const val INVITE = 1 //邀请进入消息
    const val CHAT = 2 //聊天消息
    const val CHAT_NOTICE = 3 //聊天通知消息
    const val REPORT = 4 //汇报消息
}
