/*
 * Saves the input text as the room's draft for the current account, or deletes that draft when the
 * text is empty.
 */
package com.hp.okr.ui.im

import com.hp.common.api.chat.ChatDraftEntity
import com.hp.common.dao.ChatDaoRepository

suspend fun MultiChatFragment.saveDraft(text: String) {
    if (text.isEmpty()) {
        ChatDaoRepository.deleteDraft(getPresenter().getChatRoom().muc, getUserInfo()?.account)
        return
    }
    // A null room id or account is stored as an empty string.
    ChatDaoRepository.saveDraftEntity(
        ChatDraftEntity(
            getPresenter().getChatRoom().muc ?: "",
            getUserInfo()?.account ?: "",
            text,
            bridgeBuildAtJson(getAtMembers())
        )
    )
}
