/*
 * Deletes the message through ChatDaoRepository, keyed by the user's account, or an empty string,
 * and the message time, or 0.
 */
package com.hp.goalgo.ui.im

import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage

class SaveCallbackMessageCoroutine(private val fragment: MultiChatFragment, private val chatMsg: ChatMessage) {
    operator fun invoke() {
        ChatDaoRepository.deleteChatMessage(ChatMessageEntity(fragment.getUserInfo20()?.account ?: "", chatMsg, chatMsg.time ?: 0L))
    }
}
