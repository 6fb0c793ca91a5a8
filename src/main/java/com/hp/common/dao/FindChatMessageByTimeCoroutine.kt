/*
 * Looks up one message by user, room and timestamp, and writes it into the shared reference for
 * the caller to read afterwards.
 */
package com.hp.common.dao

import com.hp.common.api.chat.ChatMessageEntity
import kotlin.jvm.internal.Ref

internal class FindChatMessageByTimeCoroutine(
    private val chatMessage: Ref.ObjectRef<ChatMessageEntity?>,
    private val userAccount: String,
    private val muc: String,
    private val timestamp: Long?
) {

    //region ============ Method ============
    fun execute() {
        // Stores null when messageDao is unset; exceptions propagate.
        chatMessage.element =
            ChatDaoRepository.messageDao?.getChatMessageByTime(userAccount, muc, timestamp)
    }
    //endregion
}
