/*
 * Compares elements by ChatMessage time so that sorting puts older messages first.
 */
package com.hp.common.dao

import com.hp.common.model.entity.ChatMessage
import java.util.Comparator

class ChatMessageTimeSortComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // The cast fails for any other type, and compareValues treats a null time as smallest.
        return compareValues((o1 as ChatMessage).time, (o2 as ChatMessage).time)
    }
}
