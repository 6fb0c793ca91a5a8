/*
 * Stores a draft by saving it; when the save hits a constraint conflict, the existing draft is
 * deleted and the same entity saved again.
 */
package com.hp.common.dao

import android.database.sqlite.SQLiteBlobTooBigException
import android.database.sqlite.SQLiteConstraintException
import com.hp.common.api.chat.ChatDraftEntity
import com.hp.core.util2.Logger

/**
 * Des:保存/更新草稿
 */
class InsertOrUpdateDraftCoroutine(private val chatDraftEntity: ChatDraftEntity) {
    suspend operator fun invoke() {
        try {
            ChatDaoRepository.getDraftDao()?.saveDraft(chatDraftEntity)
        } catch (t: SQLiteConstraintException) {
            // The delete must come first, or the second save would hit the same conflict; errors
            // in this retry are not caught.
            ChatDaoRepository.getDraftDao()?.deleteDrafts(chatDraftEntity)
            ChatDaoRepository.getDraftDao()?.saveDraft(chatDraftEntity)
        } catch (t: SQLiteBlobTooBigException) {
            // An oversized draft is logged and not stored.
            Logger.w("message 2 big ,room cant save it, room muc:${chatDraftEntity.muc}")
        }

    }
}
