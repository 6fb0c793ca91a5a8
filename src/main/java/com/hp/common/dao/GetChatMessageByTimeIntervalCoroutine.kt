/*
 * Fetches the user's messages in one room between startTime and endTime, maps each with
 * toChatMessage and appends them to the caller's list, keeping its existing entries.
 */
package com.hp.common.dao

import com.hp.core.util2.Logger

internal class GetChatMessageByTimeIntervalCoroutine(
    private val roomJid: String,
    private val startTime: Long?,
    private val endTime: Long?,
    private val userAccount: String,
    private val list: MutableList<Any?>
) {

    //region ============ Method ============
    fun execute(): Any? {
        try {
            return ChatDaoRepository.messageDao
                ?.queryMessagesInRange(roomJid, startTime, endTime, userAccount)
                ?.map {
                    it.toChatMessage()
                }?.let {
                    list.addAll(it)
                }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so the method then returns Unit instead of
            // addAll's Boolean.
            Logger.e("获取时间段消息失败:" + e.message)
        }
        return Unit
    }
    //endregion
}
