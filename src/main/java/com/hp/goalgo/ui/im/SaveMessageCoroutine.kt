/*
 * Suspending callable that stores a prepared message entity through ChatDaoRepository, so it must
 * run inside a coroutine.
 */
package com.hp.goalgo.ui.im

import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository

class SaveMessageCoroutine(private val messageEntity: ChatMessageEntity) {
    suspend operator fun invoke() {
        ChatDaoRepository.saveChatMessageEntity(messageEntity)
    }
}
