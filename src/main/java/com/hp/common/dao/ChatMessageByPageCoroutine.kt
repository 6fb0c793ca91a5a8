/*
 * Loads up to one page of a room's messages for an account and appends them to the caller's list,
 * logging any failure instead of throwing it.
 */
package com.hp.common.dao

import com.hp.common.api.chat.ChatMessageEntity
import com.hp.core.util2.Logger

/**
 * 分页查询聊天消息并加入 list
 * @param muc
 * @param queryTime
 * @param userAccount
 * @param list
 */
internal suspend fun ChatDaoRepository.ChatMessageByPageCoroutine(
    muc: String,
    queryTime: Long?,
    userAccount: String,
    list: MutableList<ChatMessageEntity>) {
    try {
        getMessageDao()?.getChatMessagesByPage(muc, queryTime, userAccount)?.let { list.addAll(it) }
    } catch (e: Exception) {
        Logger.e("获取分页消息失败:${e.message}")
    }
}
