/*
 * Sorts elements by ChatMessage time, earliest first.
 */
package com.hp.common.dao

import com.hp.common.model.entity.ChatMessage
import java.util.Comparator

class ChatMessageTimeOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Both arguments must be ChatMessage instances; a null time ranks before any set time.
        return compareValues((o1 as ChatMessage).time, (o2 as ChatMessage).time)
    }
}
