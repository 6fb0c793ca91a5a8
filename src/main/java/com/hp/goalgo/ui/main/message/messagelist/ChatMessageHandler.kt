package com.hp.goalgo.ui.main.message.messagelist

import com.hp.common.api.chat.ChatRoomEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.MessageBean
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatMessageHandler(
    private val msg: ChatMessage,
    private val messageBean: MessageBean,
    private val fragment: ChatRoomListFragment,
    private val data: List<*>,
    private val message: ChatMessage
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        ChatRoomListFragment.invokeGetImViewModel(fragment)
            .loadRoomInfo(
                msg.roomJid,
                null,
                MessageBeanUpdater(),
                ShowErrorToastAction()
            )
    }

    inner class MessageBeanUpdater : (MessageBean) -> kotlin.Unit {
        override fun invoke(bean: MessageBean) {
            bean.lastMessage = messageBean.lastMessage
            // Pinned rooms go to the top, the others after the pinned ones
            bean.makeTop.takeIf { it == 1 }?.apply {
                fragment.setLoadedCount(fragment.getLoadedCount() + 1)
                invokeNotifyItemChanged(fragment, bean, 0)
            } ?: run {
                invokeNotifyItemChanged(
                    fragment, bean, fragment.getLoadedCount()
                )
            }

            invokeRefreshList(fragment)
            val chatRoomEntity = ChatRoomEntity(getCurrentUser(fragment)?.account ?: "", bean, bean.muc)
            GlobalScope.launch {
                ChatDaoRepository.updateChatRoom(chatRoomEntity)
            }
            fragment.updateUnreadCount(messageBean.remindType, messageBean.unreadCount, refresh = true)
        }
    }

    inner class ShowErrorToastAction : () -> kotlin.Unit {
        override fun invoke() {
            fragment.getString(R.string.hint_quit_user)?.apply {
                if (isNotEmpty() && fragment.getActivity() != null) {
                    ToastUtils.show(fragment.getActivity()!!, this)
                }
            }
        }

    }

}

class UpdateChatRoomCoroutine(
    private val chatRoomEntity: ChatRoomEntity
) {
    suspend fun run() {
        ChatDaoRepository.updateChatRoom(chatRoomEntity)
    }
}
