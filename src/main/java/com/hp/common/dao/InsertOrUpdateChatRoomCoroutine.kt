/*
 * Saves a chat room as an upsert: the insert runs first, and a constraint conflict switches to an
 * update of the existing row.
 */
package com.hp.common.dao

import android.database.sqlite.SQLiteBlobTooBigException
import android.database.sqlite.SQLiteConstraintException
import com.hp.common.api.chat.ChatRoomEntity
import com.hp.core.util2.Logger

/**
 * Des:创建/更新聊天室
 */
class InsertOrUpdateChatRoomCoroutine(
    private val chatRoomEntity: ChatRoomEntity
) {
    suspend operator fun invoke() {
        try {
            ChatDaoRepository.getRoomDao()?.insertChatRooms(chatRoomEntity)
        } catch (t: SQLiteConstraintException) {
            // Failures of this update, and other exception types, are not caught here.
            ChatDaoRepository.getRoomDao()?.updateChatRooms(chatRoomEntity)
        } catch (t: SQLiteBlobTooBigException) {
            // An oversized room is skipped with only a warning.
            Logger.w("message 2 big ,room cant save it, room muc:${chatRoomEntity.muc}")
        }
    }

}
