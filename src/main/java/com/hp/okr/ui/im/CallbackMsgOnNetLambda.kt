/*
 * When invoked with a network result it ignores, decreases the fragment's comment count for the
 * message, sets subType to 5, and stamps sender name, id and account. It then sends the message
 * through the multi-user chat if one exists, updates the room message, stores it and adds it to
 * the list.
 */
package com.hp.okr.ui.im

import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CallbackMsgOnNetLambda(
    private val fragment: MultiChatFragment,
    private val chatMsg: ChatMessage
) : (Any?) -> Unit {
    override fun invoke(message: Any?) {
        fragment.bridgeDecreaseCommentCount(chatMsg)
        chatMsg.subType = 5
        chatMsg.from = fragment.getPresenter().getCurrentMember()?.name
        chatMsg.fromId = fragment.getUserInfo()?.id ?: 0L
        chatMsg.fromAccount = fragment.getUserInfo()?.account

        fragment.getMultiUserChat()?.let { chat ->
            fragment.getSmackApiManager().sendMessage(chat, chatMsg)
        }

        fragment.getPresenter().updateRoomMessage(fragment.roomInfoOf(), chatMsg)
        // GlobalScope keeps this write running after the fragment is gone; a null time is stored
        // as 0.
        GlobalScope.launch {
            ChatDaoRepository.updateChatMessageEntity(
                ChatMessageEntity(
                    fragment.getUserInfo()?.account ?: "",
                    chatMsg,
                    chatMsg.time ?: 0L
                )
            )
        }
        fragment.addMessage(chatMsg, false)
    }
}
