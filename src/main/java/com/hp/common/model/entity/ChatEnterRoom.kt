package com.hp.common.model.entity

/**
 * A member (userId) entered the chat room muc; their unread marks can be cleared.
 */
data class ChatEnterRoom(val muc: String?, val userId: Long?)
