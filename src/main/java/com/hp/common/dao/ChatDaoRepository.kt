/*
 * Gives suspend access to the local chat store through three DAOs taken from ChatDao, switching
 * each call onto Dispatchers.IO with withContext. Every DAO call uses a safe call, so a missing
 * DAO yields Unit, null or an empty list, never an exception. The list queries copy DAO results
 * into a new list, and three of the message queries also sort that list by time. Only some methods
 * catch exceptions, log them with Logger and return a default value. The others let exceptions
 * reach the caller.
 */
package com.hp.common.dao

import com.hp.common.api.chat.ChatDraftEntity
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.api.chat.ChatRoomEntity
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.MessageBean
import com.hp.core.util2.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 描述： 聊天室和消息库的数据仓库代理
 */
object ChatDaoRepository {
    /**
     * These three DAOs are read once, when the object is first used. If ChatDao.instance is null
     * then, every method stays a no-op returning empty or null for the rest of the process.
     * draftDao holds drafts and messageDao holds messages.
     */
    val draftDao: DraftDao? = ChatDao.getInstance()?.getUserDao()
    /**
     * The room DAO comes from getSessionDao(), and every room method below calls through it.
     */
    val roomDao: ChatRoomDao? = ChatDao.getInstance()?.getSessionDao()
    /**
     * This reference holds the value of getDraftDao(). Every message read and write below goes
     * through it.
     */
    val messageDao: ChatMessageDao? = ChatDao.getInstance()?.getDraftDao()
    /**
     * Passed unchanged as the scope filter of findAllChatRoomList; it has four entries.
     */
    val searchScopes: List<String> = arrayListOf("subject", "dept", "org", "personal")

    @JvmName("draftDaoOrNull")
    fun getDraftDao(): DraftDao? = draftDao

    @JvmName("roomDaoOrNull")
    fun getRoomDao(): ChatRoomDao? = roomDao

    @JvmName("messageDaoOrNull")
    fun getMessageDao(): ChatMessageDao? = messageDao

    /**
     * 清空所有聊天室
     */
    suspend fun deleteChatRoom(userAccount: String): Unit = withContext(Dispatchers.IO) {
        // Removes every room stored for userAccount. With no DAO it does nothing.
        roomDao?.deleteAllChatRoom(userAccount)
    }

    /**
     * 删除本地消息
     */
    fun deleteChatMessage(chatMessageEntity: ChatMessageEntity) {
        // This method is not suspend, so the delete runs on the caller's thread. Failures are
        // logged and not rethrown.
        try {
            messageDao?.run {
                deleteChatMessages(chatMessageEntity)
            }
        } catch (e: Exception) {
            Logger.e("删除消息失败:" + e.message)
        }

    }

    /**
     * 删除聊天室
     */
    suspend fun insertChatRoom(chatRoomEntity: ChatRoomEntity) {
        // The given room entity is deleted, not inserted. The call returns Unit whether or not
        // roomDao exists.
        return withContext(Dispatchers.IO) {
            roomDao?.deleteChatRoom(chatRoomEntity)
        }
    }

    /**
     * 根据聊天室muc删除聊天室
     */
    suspend fun saveDraft(userAccount: String, muc: String ): Unit = withContext(Dispatchers.IO) {
        // Only deleteChatRoomByMuc runs here, for the account and muc pair; no draft is written.
        roomDao?.deleteChatRoomByMuc(userAccount, muc)
    }

    /**
     * 根据聊天室id删除草稿
     */
    suspend fun deleteDraft(userAccount: String, muc: String): Unit = withContext(Dispatchers.IO) {
        // The DAO takes muc first and userAccount second, the reverse of this method's parameters.
        draftDao?.deleteDraft(muc, userAccount)
    }

    /**
     * 查询所有的聊天室
     */
    suspend fun findAllChatRoomList(userAccount : String?): List<MessageBean> {
        val result: ArrayList<MessageBean> = ArrayList()
        withContext(Dispatchers.IO) {
            // A null userAccount is passed through to the DAO unchanged. Results are collected on
            // the IO context and returned as a read-only copy.
            roomDao?.findAllChatRoomList(userAccount, searchScopes)?.let { result.addAll(it) }
        }
        return result.toList()
    }

    /**
     * 根据聊天室id和时间查询聊天消息
     */
    suspend fun findChatMessageEntityByTime(userAccount : String?, muc : String?, timestamp : Long?): ChatMessageEntity? {
        var chatMessageEntity: ChatMessageEntity?
        chatMessageEntity = null
        try {
            withContext(Dispatchers.IO) {
                // The result is assigned to the captured variable instead of being returned from
                // withContext. A caught exception is logged and leaves the value null.
                chatMessageEntity = messageDao?.findChatMessageEntityByTime(userAccount, muc, timestamp)
            }
        } catch (e: Exception) {
            Logger.e("获取聊天消息失败:" + e.message)
        }
        return chatMessageEntity
    }

    /**
     * 查询当前时间与大于当前时间 的聊天消息
     */
    suspend fun getChatMessageByPage(muc: String, queryTime : Long?, userAccount : String?): List<ChatMessage> {
        val chatMessageList: ArrayList<ChatMessage> = ArrayList()
        withContext(Dispatchers.IO) {
            messageDao?.getChatMessageByPage(muc, queryTime, userAccount)?.let { chatMessageList.addAll(it) }
        }
        // The sort is stable and ascending by time, so rows with equal times keep the DAO's order.
        // Example: times 30, 10, 20 come back as 10, 20, 30.
        return chatMessageList.sortedWith(compareBy<ChatMessage> { it.time }).toList()
    }

    /**
     * 查询时间区间内的聊天记录
     */
    suspend fun getChatMessageByTimeInterval(roomJid: String, startTime: Long?, endTime: Long?, userAccount : String?): List<ChatMessage> {
        val chatMessageList: ArrayList<ChatMessage> = ArrayList()
        withContext(Dispatchers.IO) {
            messageDao?.getChatMessageByTimeInterval(roomJid, startTime, endTime, userAccount)?.let { chatMessageList.addAll(it) }
        }
        // The same ascending time sort as the page query is applied to the interval rows.
        return chatMessageList.sortedWith(compareBy<ChatMessage> { it.time }).toList()
    }

    /**
     * 获取starttime - endtime 之间的聊天记录
     */
    suspend fun getChatMessageByTimeRange(muc: String?, queryTime : Long?, endTime : Long?, userAccount : String?): List<ChatMessage> {
        val chatMessageList: MutableList<ChatMessage> = ArrayList()
        withContext(Dispatchers.IO) {
            messageDao?.getChatMessageByTimeRange(muc, queryTime, endTime, userAccount)?.let { chatMessageList.addAll(it) }
        }
        // Null muc and null bounds are forwarded to the DAO as is before the time sort.
        return chatMessageList.sortedWith(compareBy<ChatMessage> { it.time }).toList()
    }

    /**
     * 分页查询聊天消息实体
     */
    suspend fun getChatMessageEntityByPage(muc: String, queryTime : Long?, userAccount : String?): List<ChatMessageEntity> {
        val chatMessageList: MutableList<ChatMessageEntity> = ArrayList()
        withContext(Dispatchers.IO) {
            messageDao?.getChatMessageEntityByPage(muc, queryTime, userAccount)?.let { chatMessageList.addAll(it) }
        }
        // Unlike the message queries above, this one does no sorting. Rows come back in DAO order.
        return chatMessageList
    }

    /**
     *  获取聊天室群主
     */
    suspend fun getChatRoomHead(muc: String?): String? {
        var roomHead: String?
        roomHead = ""
        try {
            withContext(Dispatchers.IO) {
                // A null muc becomes "". Only the first row's message.profile is used. A missing
                // DAO, no row or a null message gives null, but a caught exception leaves the
                // initial "".
                roomHead = roomDao?.getChatRoomHead(muc ?: "")?.firstOrNull()?.message?.profile
            }
        } catch (e: Exception) {
            Logger.e("查询聊天室失败：" + e.message)
        }
        return roomHead
    }

    /**
     * 查询单个聊天室的草稿
     */
    suspend fun getDraftByMuc(muc: String?, userAccount : String?): String? {
        var draft: String?
        draft = null
        withContext(Dispatchers.IO) {
            // The draft is null when draftDao is missing. Exceptions are not caught here.
            draft = draftDao?.getDraftByMuc(muc, userAccount)
        }
        return draft
    }

    /**
     * 查询单个聊天室的草稿
     */
    suspend fun getDraftEntityByMuc(muc: String?, userAccount: String?): ChatDraftEntity? {
        var chatDraftEntity: ChatDraftEntity?
        chatDraftEntity = null
        withContext(Dispatchers.IO) {
            // Returns the whole draft entity rather than just its text, under the same null rules
            // as getDraftByMuc.
            chatDraftEntity = draftDao?.getDraftEntityByMuc(muc, userAccount)
        }
        return chatDraftEntity
    }

    /**
     * 获取当前这个与用户之间的最新聊天记录
     */
    suspend fun getLastChatMessage(userAccount : String, muc: String?): ChatMessage? {
        var chatMessage: ChatMessage?
        chatMessage = null
        try {
            withContext(Dispatchers.IO) {
                // Arguments are reordered to muc, then userAccount, for the DAO. A failure is
                // logged and gives null.
                chatMessage = messageDao?.getLastChatMessage(muc, userAccount)
            }
        } catch (e: Exception) {
            Logger.e("获取聊天消息失败:" + e.message)
        }
        return chatMessage
    }

    /**
     * 保存消息
     */
    suspend fun saveChatMessageEntity(chatMessageEntity: ChatMessageEntity?) {

        withContext(Dispatchers.IO) {
            // A null entity is handed straight to insertOrUpdate without a check.
            messageDao?.insertOrUpdate(chatMessageEntity)
        }
    }

    /**
     *保存并根据聊天室jid更新最新消息
     */
   suspend fun saveChatRoom(chatRoomEntity: ChatRoomEntity): Unit = withContext(Dispatchers.IO) {
        // insertOrUpdate either adds the room or replaces the stored one.
        roomDao?.insertOrUpdate(chatRoomEntity)
    }

    /**
     * 保存草稿
     */
    suspend fun saveDraftEntity(chatDraftEntity: ChatDraftEntity): Unit = withContext(Dispatchers.IO) {
        draftDao?.insertOrUpdate(chatDraftEntity)
    }

    /**
     * 更新消息
     */
    suspend fun updateChatMessageEntity(chatMessageEntity: ChatMessageEntity): Unit = withContext(Dispatchers.IO) {
        messageDao?.update(chatMessageEntity)
    }

    /**
     * 修改message表中的表情回复
     */
    suspend fun updateChatMessageAppraise(userAccount : String?, queryTime: Long?, appraises: MutableList<ChatMessageEmojiAppraise>): Unit = withContext(Dispatchers.IO) {
        // The appraise list is passed as is, together with userAccount and queryTime, to pick the
        // message row to change.
        messageDao?.updateChatMessageAppraise(userAccount, queryTime, appraises)
    }

    /**
     * 更新聊天室
     */
    suspend fun updateChatRoom(chatRoomEntity: ChatRoomEntity): Unit = withContext(Dispatchers.IO) {
        roomDao?.update(chatRoomEntity)
    }

    /**
     * 根据聊天室id更新聊天室的时间
     */
    suspend fun updateChatRoomHead(userAccount: String?, time: Long, mucId: String?): Unit = withContext(Dispatchers.IO) {
        // The room's time is set through updateChatRoomTime, and the parameters are forwarded in
        // the same order.
        roomDao?.updateChatRoomTime(userAccount, time, mucId)
    }

}
