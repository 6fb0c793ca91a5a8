package com.hp.goalgo.ui.main.message.messagelist

import com.hp.common.api.chat.ChatRoomEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.MessageBean
import com.hp.goalgo.im.ImManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnlyJoinRoomCallback(
    private val fragment: ChatRoomListFragment,
    private val smackApiManager: ImManager
) : (MessageBean) -> Unit {
    override fun invoke(bean: MessageBean) {
        invokeRefreshList(fragment)
        GlobalScope.launch {
            val chatRoomEntity = ChatRoomEntity(getCurrentUser(fragment)?.account ?: "", bean, bean.muc)
            ChatDaoRepository.insertChatRoom(chatRoomEntity)
        }
        smackApiManager.joinRoom(bean.muc)
        smackApiManager.getMultiUserChat(
            getCurrentUser(fragment)?.account ?: "",
            bean.muc
        )
        fragment.updateUnreadCount(unreadCount = bean.unreadCount)
    }

}
