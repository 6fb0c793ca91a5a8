/*
 * Writes updateList through the repository, keyed by the appraise item's message jid and
 * timestamp.
 */
package com.hp.okr.ui.im

import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise

suspend fun MultiChatFragment.updateEmojiAppraise(
    item: ChatMessageEmojiAppraise,
    updateList: List<ChatMessage>,
    status: Int
) {
    // The !! throws NullPointerException when chatMessageJid is null.
    ChatDaoRepository.updateChatMessageAppraise(item.chatMessageJid!!, item.timestamp, updateList)
}
