/*
 * Reads an account's whole draft entity for a room into the caller's holder, leaving the holder
 * unchanged and logging the error when the lookup throws.
 */
package com.hp.common.dao

import com.hp.common.api.chat.ChatDraftEntity
import com.hp.core.util2.Logger
import kotlin.jvm.internal.Ref

/**
 * 读取聊天室草稿实体
 */
internal suspend fun ChatDaoRepository.DraftEntityByMucCoroutine(
    draft: Ref.ObjectRef<ChatDraftEntity?>,
    muc: String,
    userAccount: String
) {
    try {
        val draftDao = getDraftDao()
        draft.element = draftDao?.getDraftEntity(muc, userAccount)
    } catch (e: Exception) {
        Logger.e("获取聊天室草稿实体失败:${e.message}")
    }
}
