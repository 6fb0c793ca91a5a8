/*
 * Moves the room head to the message's time for the current account, then saves the message
 * locally under that account.
 */
package com.hp.okr.ui.im

import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage

suspend fun MultiChatFragment.previewSendMessage(message: ChatMessage) {
    // A missing room jid becomes an empty string and a missing time becomes 0.
    ChatDaoRepository.updateChatRoomHead(
        message.roomJid ?: "",
        message.time ?: 0L,
        getUserInfo()?.account
    )
    ChatDaoRepository.saveChatMessageEntity(
        ChatMessageEntity(
            getUserInfo()?.account ?: "",
            message,
            message.time ?: 0L
        )
    )
}
