/*
 * Queries the user's messages for one room, bounded by queryTime and endTime, converts each with
 * toChatMessage and appends them to the caller's list.
 */
package com.hp.common.dao

import com.hp.core.util2.Logger

internal class GetChatMessageByTimeRangeCoroutine(
    private val muc: String?,
    private val queryTime: Long?,
    private val endTime: Long?,
    private val userAccount: String,
    private val list: MutableList<Any?>
) {

    //region ============ Method ============
    fun execute(): Any? {
        try {
            return ChatDaoRepository.messageDao
                ?.queryMessagesByPage(
                    muc ?: "",
                    queryTime,
                    endTime,
                    userAccount
                )
                ?.map {
                    it.toChatMessage()
                }?.let {
                    list.addAll(it)
                }
        } catch (e: Exception) {
            // Any exception is only logged and yields Unit; otherwise the result is null without
            // messageDao, or addAll's Boolean.
            Logger.e("获取某一个时间段之间聊天消息失败:" + e.message)
        }
        return Unit
    }
    //endregion
}
