/*
 * Keeps an in-memory map from message id to remind type, filled from message lists; messages
 * lacking an id or a type are skipped.
 */
package com.hp.goalgo.viewmodel

import android.util.LongSparseArray
import com.hp.common.model.entity.MessageBean

/**
 * 提醒类型缓存
 */
object ReminderTypeCache {

    private val remindTypes = LongSparseArray<Int>()

    private fun putRemindType(id: Long?, type: Int?) {
        if (id == null || type == null) {
            return
        }
        // A repeated id overwrites the type stored earlier.
        remindTypes.append(id, type)
    }

    /**
     * 缓存消息提醒类型
     */
    fun cacheRemindTypes(messages: List<MessageBean>) {
        messages.forEach {
            putRemindType(it.id, it.remindType)
        }
    }

}
