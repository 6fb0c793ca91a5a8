/*
 * Wraps the Room DAO queries behind the names the chat repository uses, turning null account, room
 * or muc arguments into "" before querying and mapping entities to ChatMessage or MessageBean
 * models. The insertOrUpdate helpers try an insert first and update instead when the insert breaks
 * a constraint, so an existing row is updated rather than duplicated.
 */
package com.hp.common.dao

import android.database.sqlite.SQLiteConstraintException
import com.hp.common.api.chat.ChatDraftEntity
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.api.chat.ChatRoomEntity
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.MessageBean

/**
 * 描述: ChatDaoRepository 使用的 DAO 组合操作（建立在 Room 生成的查询之上）
 */

/** 删除该用户的全部聊天室 */
fun ChatRoomDao.deleteAllChatRoom(userAccount: String) = deleteChatRoom(userAccount)

/** 删除一个聊天室（按 userAccount + roomJid） */
fun ChatRoomDao.deleteChatRoom(chatRoomEntity: ChatRoomEntity) = deleteChatRooms(chatRoomEntity)

/** 删除该用户的某个聊天室 */
fun ChatRoomDao.deleteChatRoomByMuc(userAccount: String, muc: String) = deleteUserChatRoom(userAccount, muc)

/** 该用户在给定类型范围内的全部会话 */
fun ChatRoomDao.findAllChatRoomList(userAccount: String?, types: List<String>): List<MessageBean> =
        getChatRoomsByTypes(types, userAccount ?: "").map { it.toChatRoom() }

/** 有则更新，无则插入 */
fun ChatRoomDao.insertOrUpdate(chatRoomEntity: ChatRoomEntity) {
    // Relies on the insert throwing SQLiteConstraintException for an existing key; any other
    // exception is not caught and reaches the caller.
    try {
        insertChatRooms(chatRoomEntity)
    } catch (e: SQLiteConstraintException) {
        updateChatRooms(chatRoomEntity)
    }
}

fun ChatRoomDao.update(chatRoomEntity: ChatRoomEntity) = updateChatRooms(chatRoomEntity)

/**
 * Argument order differs from the DAO's: muc goes first, then time and account.
 */
fun ChatRoomDao.updateChatRoomTime(userAccount: String?, time: Long, muc: String?) =
        updateRoomTime(muc ?: "", time, userAccount ?: "")

/**
 * A null timestamp is passed through unchanged; only account and muc become "".
 */
fun ChatMessageDao.findChatMessageEntityByTime(userAccount: String?, muc: String?, timestamp: Long?): ChatMessageEntity? =
        getChatMessageByTime(userAccount ?: "", muc ?: "", timestamp)

/**
 * Unlike most message helpers here, muc must be non-null.
 */
fun ChatMessageDao.getChatMessageEntityByPage(muc: String, queryTime: Long?, userAccount: String?): List<ChatMessageEntity> =
        getChatMessagesByPage(muc, queryTime, userAccount ?: "")

/**
 * Loads entities through the page helper above and converts each one to ChatMessage.
 */
fun ChatMessageDao.getChatMessageByPage(muc: String, queryTime: Long?, userAccount: String?): List<ChatMessage> =
        getChatMessageEntityByPage(muc, queryTime, userAccount).map { it.toChatMessage() }

fun ChatMessageDao.getChatMessageByTimeInterval(roomJid: String, startTime: Long?, endTime: Long?, userAccount: String?): List<ChatMessage> =
        queryMessagesInRange(roomJid, startTime, endTime, userAccount ?: "").map { it.toChatMessage() }

/**
 * Same shape as getChatMessageByTimeInterval, but it uses the paging query and accepts a null muc.
 */
fun ChatMessageDao.getChatMessageByTimeRange(muc: String?, queryTime: Long?, endTime: Long?, userAccount: String?): List<ChatMessage> =
        queryMessagesByPage(muc ?: "", queryTime, endTime, userAccount ?: "").map { it.toChatMessage() }

/** 该聊天室最新的一条消息 */
fun ChatMessageDao.getLastChatMessage(muc: String?, userAccount: String): ChatMessage? =
        getChatMessage(muc ?: "", userAccount)?.toChatMessage()

/** 有则更新，无则插入；null 不做处理 */
fun ChatMessageDao.insertOrUpdate(chatMessageEntity: ChatMessageEntity?) {
    chatMessageEntity ?: return
    try {
        insertChatMessages(chatMessageEntity)
    } catch (e: SQLiteConstraintException) {
        updateChatMessages(chatMessageEntity)
    }
}

fun ChatMessageDao.update(chatMessageEntity: ChatMessageEntity) = updateChatMessages(chatMessageEntity)

/** 保存聊天室 roomJid 中 time 这条消息的表情表态 */
fun ChatMessageDao.updateChatMessageAppraise(roomJid: String?, time: Long?, appraises: List<ChatMessageEmojiAppraise>) =
        saveEmojiAppraises(roomJid ?: "", time, appraises)

/**
 * Returns null both when no draft row exists and when that row's draft is null.
 */
fun DraftDao.getDraftByMuc(muc: String?, userAccount: String?): String? =
        getDraftEntity(muc ?: "", userAccount ?: "")?.draft

fun DraftDao.getDraftEntityByMuc(muc: String?, userAccount: String?): ChatDraftEntity? =
        getDraftEntity(muc ?: "", userAccount ?: "")

/** 草稿按 (account, muc) 替换写入 */
fun DraftDao.insertOrUpdate(chatDraftEntity: ChatDraftEntity) = saveDraft(chatDraftEntity)
