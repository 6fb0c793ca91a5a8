/*
 * Removes the draft for a muc and user account through the draft DAO; a null DAO skips the call,
 * and exceptions are only logged.
 */
package com.hp.common.dao

import com.hp.core.util2.Logger

/**
 * Des:删除草稿
 */
class DeleteDraftCoroutine(
    private val muc: String,
    private val userAccount: String,
) {

    suspend operator fun invoke() {
        try {
            ChatDaoRepository.getDraftDao()?.deleteDraft(muc, userAccount)
        } catch (e: Exception) {
            Logger.e("删除草稿失败:" + e.message)
        }

    }
}
