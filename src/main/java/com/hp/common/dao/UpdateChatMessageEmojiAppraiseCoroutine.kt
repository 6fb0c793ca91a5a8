package com.hp.common.dao

import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.core.util2.Logger

internal class UpdateChatMessageEmojiAppraiseCoroutine(
    private val roomJid: String,
    private val timestamp: Long?,
    private val updateList: List<ChatMessageEmojiAppraise>
) {

    //region ============ Method ============
    fun execute(): Unit? {
        try {
            // Yields null when messageDao is unset; any exception is logged and swallowed, returning
            // Unit.
            return ChatDaoRepository.messageDao?.saveEmojiAppraises(roomJid, timestamp, updateList)
        } catch (e: Exception) {
            Logger.e("更新表情失败:" + e.message)
        }
        return Unit
    }
    //endregion
}
