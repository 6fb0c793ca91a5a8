/*
 * Hands one ChatRoomEntity to the room DAO's deleteChatRooms; if the DAO is null nothing runs, and
 * exceptions are logged rather than thrown.
 */
package com.hp.common.dao

import com.hp.common.api.chat.ChatRoomEntity
import com.hp.core.util2.Logger

/**
 * Des:删除聊天室
 */
class DeleteChatRoomCoroutine(private val chatRoomEntity: ChatRoomEntity) {

    suspend operator fun invoke() {
        try {
            ChatDaoRepository.getRoomDao()?.deleteChatRooms(chatRoomEntity)
        } catch (e: Exception) {
            Logger.e("删除聊天室失败:" + e.message)
        }
    }
}
