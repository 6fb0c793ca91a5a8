/*
 * Saves a message as an upsert: it tries an insert first and falls back to an update when the
 * database reports a constraint conflict.
 */
package com.hp.common.dao

import android.database.sqlite.SQLiteBlobTooBigException
import android.database.sqlite.SQLiteConstraintException
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.core.util2.Logger

/**
 * Des:保存/更新消息
 */
class InsertOrUpdateChatMessageCoroutine(private val chatMessageEntity: ChatMessageEntity) {
    suspend operator fun invoke() {
        try {
            ChatDaoRepository.getMessageDao()?.insertChatMessages(chatMessageEntity)
        } catch (t: SQLiteConstraintException) {
            // Errors from this update, and any exception other than the two caught types,
            // propagate to the caller.
            ChatDaoRepository.getMessageDao()?.updateChatMessages(chatMessageEntity)
        } catch (t: SQLiteBlobTooBigException) {
            // An oversized message is dropped with a warning and never retried.
            Logger.w("message 2 big ,room cant save it, room message:${chatMessageEntity.message}")
        }
    }

}
