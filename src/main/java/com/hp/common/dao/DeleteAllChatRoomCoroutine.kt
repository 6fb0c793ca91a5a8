/*
 * Passes the user account to the room DAO's deleteChatRoom; a null DAO skips the call, and
 * exceptions are only logged.
 */
package com.hp.common.dao

import com.hp.core.util2.Logger

/**
 * Des:删除所有聊天室
 */
class DeleteAllChatRoomCoroutine(private val userAccount: String) {

    suspend operator fun invoke() {
        try {
            ChatDaoRepository.getRoomDao()?.deleteChatRoom(userAccount)
        } catch (e: Exception) {
            Logger.e("删除聊天室失败:" + e.message)
        }
    }
}
