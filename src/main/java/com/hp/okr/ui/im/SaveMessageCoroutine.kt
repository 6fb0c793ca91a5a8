/*
 * Deletes this message through ChatDaoRepository, keyed by the current account (empty when
 * unknown) and its time (0 when null).
 */
package com.hp.okr.ui.im

import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage

internal fun MultiChatFragment.saveMessageCoroutine(
    chatMsg: ChatMessage
) = with(chatMsg) {
    ChatDaoRepository.deleteChatMessage(
        ChatMessageEntity(
            getUserInfo()?.account
                ?: "", this, time ?: 0L
        )
    )
}
