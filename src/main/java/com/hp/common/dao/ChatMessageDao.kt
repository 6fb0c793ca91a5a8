/*
 * Declares the Room queries for stored chat messages, each filtered by room (muc) and mostly by
 * account, with paged reads ordered newest first. Paged reads take an inclusive upper time and cap
 * results at 20 rows. A null time bound makes the SQL comparison unknown, so such calls match no
 * rows. Inserts and updates replace conflicting rows.
 */
package com.hp.common.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.model.entity.ChatMessageEmojiAppraise

/**
 * queryMessagesInRange covers the half-open window (lowTime, time]: with lowTime 100 and time 500,
 * rows at 500 are returned and rows at 100 are not. saveEmojiAppraises matches on muc and time
 * only, so it updates every account's row at that time.
 */
@Dao
interface ChatMessageDao{
    /**
     * 根据msgkey查询聊天消息
     */
    @Query("SELECT * FROM ChatMessageEntity WHERE muc = :muc AND msgKey = :msgKey LIMIT 1")
    fun getChatMessage(muc: String, msgKey: String): ChatMessageEntity?

    /**
     * 根据时间查询聊天消息
     */
    @Query("SELECT * FROM ChatMessageEntity WHERE muc = :muc AND UserAccount = :userAccount AND time = :time")
    fun getChatMessageByTime(muc: String, userAccount: String, time: Long?): ChatMessageEntity?

    /**
     * 更新聊天消息列表
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateChatMessages(vararg messages: ChatMessageEntity)

    /**
     * 插入聊天消息列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChatMessages(vararg messages: ChatMessageEntity)

    /**
     * 删除聊天消息
     */
    @Delete
    fun deleteChatMessages(vararg messages: ChatMessageEntity)

    /**
     * 分页查询聊天消息
     */
    @Query("SELECT * FROM ChatMessageEntity WHERE muc = :muc AND UserAccount=:userAccount AND ( time <= :time AND time > :lowTime ) ORDER BY time DESC")
    fun queryMessagesInRange(muc: String, lowTime: Long?, time: Long?, userAccount: String): List<ChatMessageEntity>

    /**
     * 拉取聊天消息
     */
    @Query("SELECT * FROM ChatMessageEntity WHERE muc = :muc AND UserAccount=:userAccount AND time <= :time ORDER BY time DESC LIMIT 20")
    fun getChatMessagesByPage(muc: String, time: Long?, userAccount: String): List<ChatMessageEntity>

    /**
     * 按时间分页查询聊天消息
     */
    @Query("SELECT * FROM ChatMessageEntity WHERE muc = :muc AND UserAccount=:userAccount AND time <= :queryTime AND time > :lastTime ORDER BY time DESC LIMIT 20")
    fun queryMessagesByPage(muc: String, queryTime: Long?, lastTime: Long?, userAccount: String): List<ChatMessageEntity>

    /**
     * 保存聊天消息 emoji
     */
    @Query("update ChatMessageEntity set face =:appraises where muc =:muc and time =:time")
    fun saveEmojiAppraises(muc: String, time: Long?, appraises: List<ChatMessageEmojiAppraise>)

}
