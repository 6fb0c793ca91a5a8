/*
 * Passes the user account and muc to the room DAO's deleteUserChatRoom; a null DAO makes this a
 * no-op, and exceptions are logged, not rethrown.
 */
package com.hp.common.dao

import com.hp.core.util2.Logger

/**
 * Des:删除聊天室
 */
class DeleteChatRoomByMucCoroutine(
    private val userAccount: String,
    private val muc: String,
) {

    suspend operator fun invoke() {
        try {
            ChatDaoRepository.getRoomDao()?.deleteUserChatRoom(userAccount, muc)
        } catch (e: Exception) {
            Logger.e("删除聊天室失败:" + e.message)
        }
    }
}
