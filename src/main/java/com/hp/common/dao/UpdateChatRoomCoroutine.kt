/*
 * Saves a chat room entity through roomDao; a room too large for SQLite is logged as a warning and
 * skipped.
 */
package com.hp.common.dao

import android.database.sqlite.SQLiteBlobTooBigException
import com.hp.common.api.chat.ChatRoomEntity
import com.hp.core.util2.Logger

internal class UpdateChatRoomCoroutine(private val chatRoomEntity: ChatRoomEntity) {

    //region ============ Method ============
    fun execute(): Unit? {
        try {
            return ChatDaoRepository.roomDao?.updateChatRooms(chatRoomEntity)
        } catch (e: SQLiteBlobTooBigException) {
            Logger.w("message 2 big ,room cant save it, room muc:" + chatRoomEntity.muc)
        }
        return Unit
    }
    //endregion
}
