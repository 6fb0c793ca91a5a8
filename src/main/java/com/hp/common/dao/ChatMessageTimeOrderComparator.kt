package com.hp.common.dao

import com.hp.common.model.entity.ChatMessage
import java.util.Comparator

class ChatMessageTimeOrderComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        // Same ascending time order as ChatMessageTimeAscComparator; casts fail for
        // non-ChatMessage elements.
        return compareValues((o as ChatMessage).time, (o1 as ChatMessage).time)
    }
}
