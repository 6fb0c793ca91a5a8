/*
 * Reads an account's draft text for a room into the caller's holder. On failure the holder keeps
 * its old value and the error is logged.
 */
package com.hp.common.dao

import com.hp.core.util2.Logger
import kotlin.jvm.internal.Ref

/**
 * 读取聊天室草稿内容
 */
internal suspend fun ChatDaoRepository.DraftByMucCoroutine(
    draftString: Ref.ObjectRef<String?>,
    muc: String,
    userAccount: String
) {
    try {
        val draftDao = getDraftDao()
        draftString.element = draftDao?.getDraftEntity(muc, userAccount)?.draft
    } catch (e: Exception) {
        Logger.e("获取聊天室草稿失败:${e.message}")
    }
}
