/*
 * Keeps one process-wide map from message id to remind type, filled from message lists, and skips
 * any message that lacks an id or a remind type.
 */
package com.hp.okr.viewmodel

import android.util.LongSparseArray

import com.hp.common.model.entity.MessageBean

object MessageRemindCache {
    private val remindTypes = LongSparseArray<Int>()

    private fun putRemindType(id: Long?, remindType: Int?) {
        if (id != null && remindType != null) {
            remindTypes.append(id, remindType)
        }
    }

    fun cacheRemindTypes(messages: List<MessageBean>) {
        messages.forEach {
            putRemindType(it.id, it.remindType)
        }
    }
}
