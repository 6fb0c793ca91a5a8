/*
 * Loads the stored message for a muc and user and converts it with toChatMessage, giving null when
 * the DAO or the row is null.
 */
package com.hp.common.dao

import com.hp.common.model.entity.ChatMessage

/**
 * Des:获取最后一条消息
 */
class GetLastChatMessageCoroutine(
    private val muc: String,
    private val userAccount: String,
) {
    /**
     * Nothing is caught here, so database errors reach the caller.
     */
    suspend operator fun invoke(): ChatMessage? {
        return ChatDaoRepository.getMessageDao()?.getChatMessage(muc, userAccount)?.toChatMessage()
    }
}
