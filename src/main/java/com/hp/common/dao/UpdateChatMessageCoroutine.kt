/*
 * Writes the message entity through the message DAO's insertChatMessages; a null DAO skips the
 * call, and any exception is logged, not rethrown.
 */
package com.hp.common.dao

import com.hp.common.api.chat.ChatMessageEntity
import com.hp.core.util2.Logger

/**
 * Des:更新消息
 */
class UpdateChatMessageCoroutine(private val chatMessageEntity: ChatMessageEntity) {
    suspend operator fun invoke() {
        try {
            ChatDaoRepository.getMessageDao()?.insertChatMessages(chatMessageEntity)
        } catch (e: Exception) {
            Logger.e("更新消息失败:" + e.message)
        }
    }
}
