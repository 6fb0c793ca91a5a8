/*
 * Declares the Room queries for per-room drafts, keyed by muc and account.
 */
package com.hp.common.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.hp.common.api.chat.ChatDraftEntity

@Dao
interface DraftDao {

    /**
     * Returns null when the account has no draft for the room.
     */
    @Query("SELECT * FROM ChatDraftEntity WHERE muc = :muc AND UserAccount=:userAccount")
    fun getDraftEntity(muc: String, userAccount: String) : ChatDraftEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveDraft(entity: ChatDraftEntity)

    @Delete
    fun deleteDrafts(vararg entities: ChatDraftEntity)

    /**
     * Deletes by muc and account without needing the entity, unlike deleteDrafts.
     */
    @Query("DELETE FROM ChatDraftEntity WHERE muc = :muc AND UserAccount=:userAccount")
    fun deleteDraft(muc:String,userAccount:String)
}
