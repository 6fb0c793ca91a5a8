/*
 * Sets the stored time of one user's room through roomDao, logging and swallowing any failure.
 */
package com.hp.common.dao

import com.hp.core.util2.Logger

internal class UpdateChatRoomTimeCoroutine(
    private val roomJid: String,
    private val time: Long,
    private val userAccount: String
) {

    //region ============ Method ============
    fun execute(): Unit? {
        try {
            // Returns null when roomDao is unset, otherwise Unit.
            return ChatDaoRepository.roomDao?.updateRoomTime(roomJid, time, userAccount)
        } catch (e: Exception) {
            Logger.e("更新聊天室时间失败:" + e.message)
        }
        return Unit
    }
    //endregion
}
