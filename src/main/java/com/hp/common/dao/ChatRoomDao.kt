/*
 * Declares the Room queries for chat rooms. The type lookup and the account-scoped delete use the
 * user_chat_room table, while the time update, the delete by muc and the head lookup name
 * ChatRoomEntity. Inserts and updates replace rows that conflict.
 */
package com.hp.common.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.hp.common.api.chat.ChatRoomEntity

/**
 * getChatRoomHead binds one string into IN, so it matches exactly that muc. deleteChatRoom, unlike
 * deleteUserChatRoom, removes the room for every account.
 */
@Dao
interface ChatRoomDao {
    /**
     * 根据muc列表查询数据
     * @param mucs
     */
    @Query("SELECT * FROM user_chat_room WHERE type IN (:types) AND userAccount=:userAccount")
    fun getChatRoomsByTypes(types: List<String>, userAccount: String): List<ChatRoomEntity>

    /**
     * 根据muc修改聊天室时间
     * @param muc
     * @param time
     * @param userAccount
     */
    @Query("update ChatRoomEntity set time=:time where muc=:muc AND UserAccount=:userAccount")
    fun updateRoomTime(muc: String, time: Long, userAccount: String)
    /**
     * Deletes this account's row of the room.
     */
    @Query("DELETE FROM user_chat_room WHERE userAccount=:userAccount AND roomJid=:roomJid")
    fun deleteUserChatRoom(userAccount: String, roomJid: String)

    /**
     * 删除聊天室
     * @param rooms
     */
    @Delete
    fun deleteChatRooms(vararg rooms: ChatRoomEntity)

    /**
     * 删除该群聊天室
     * @param muc 根据muc删除聊天室数据
     */
    @Query("DELETE FROM ChatRoomEntity WHERE muc = :muc")
    fun deleteChatRoom(muc: String)

    /**
     * A row that conflicts with an existing one replaces it, so saving a room twice keeps one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChatRooms(vararg rooms: ChatRoomEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateChatRooms(vararg rooms: ChatRoomEntity)

    /**
     * 获取聊天室头像
     */
    @Query("SELECT * FROM ChatRoomEntity WHERE muc IN(:muc)")
    fun getChatRoomHead(muc: String): List<ChatRoomEntity>
}
