/*
 * Orders elements ascending by their ChatMessage time, using the standard compareValues.
 */
package com.hp.common.dao

import com.hp.common.model.entity.ChatMessage
import java.util.Comparator

class ChatMessageTimeAscComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // compareValues puts null times first, and any argument that is not a ChatMessage throws
        // ClassCastException.
        return compareValues((o1 as ChatMessage).time, (o2 as ChatMessage).time)
    }
}
