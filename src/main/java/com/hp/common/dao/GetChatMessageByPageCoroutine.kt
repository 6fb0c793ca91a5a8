package com.hp.common.dao

import com.hp.core.util2.Logger

internal class GetChatMessageByPageCoroutine(
    private val muc: String,
    private val queryTime: Long?,
    private val userAccount: String,
    private val list: MutableList<Any?>
) {

    //region ============ Method ============
    fun execute(): Any? {
        // Messages are appended to the caller's list, not replacing it. Null without messageDao,
        // addAll's Boolean on success, Unit after a logged error.
        try {
            return ChatDaoRepository.messageDao
                ?.getChatMessagesByPage(
                    muc,
                    queryTime,
                    userAccount
                )
                ?.map {
                    it.toChatMessage()
                }?.let {
                    list.addAll(it)
                }
        } catch (e: Exception) {
            Logger.e("获取分页消息失败:" + e.message)
        }
        return Unit
    }
    //endregion
}
