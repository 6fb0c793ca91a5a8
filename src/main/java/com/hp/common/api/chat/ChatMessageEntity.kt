/*
 * Pairs a ChatMessage with its owning account; roomJid defaults to the message's roomJid, or ""
 * when that is null. message and toChatMessage both return the wrapped object.
 */
package com.hp.common.api.chat

import com.hp.common.model.entity.ChatMessage

data class ChatMessageEntity(
    val userAccount: String,
    val chatMessage: ChatMessage,
    val messageTime: Long = 0,
    val roomJid: String = chatMessage.roomJid ?: ""
) {
    val message: ChatMessage
        get() = chatMessage

    fun toChatMessage(): ChatMessage = chatMessage
}
