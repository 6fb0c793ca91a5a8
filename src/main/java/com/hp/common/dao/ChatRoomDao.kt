package com.hp.common.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.hp.common.api.chat.ChatRoomEntity

@Dao
interface ChatRoomDao {
    /**
     * 根据muc列表查询数据
     * @param mucs
     */
    @Query("SELECT * FROM ChatRoomEntity WHERE muc IN(:mucs) AND UserAccount=:userAccount")
    fun getChatRoomsByMucs(mucs: List<String>, userAccount: String): List<ChatRoomEntity>

    /**
     * 根据muc修改聊天室时间
     * @param muc
     * @param time
     * @param userAccount
     */
    @Query("update ChatRoomEntity set time=:time where muc=:muc AND UserAccount=:userAccount")
    fun updateRoomTime(muc: String, time: Long, userAccount: String)
    /**
     * Not scoped by UserAccount, so it changes this muc's rows for every account.
     */
    @Query("update ChatRoomEntity set profile=:profile where muc=:muc")
    fun updateRoomProfile(muc: String, profile: String)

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
     * REPLACE deletes a conflicting row and inserts the new one rather than editing it in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChatRooms(vararg rooms: ChatRoomEntity)

    /**
     * Rows are matched by primary key. Rooms with no stored row are silently skipped.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateChatRooms(vararg rooms: ChatRoomEntity)

    /**
     * 获取聊天室头像
     */
    @Query("SELECT * FROM ChatRoomEntity WHERE muc IN(:muc)")
    fun getChatRoomHead(muc: String): List<ChatRoomEntity>
}
