/*
 * Orders chat messages by their time field, ascending, using compareValues.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.ChatMessage

class ChatMessageTimeComparator : Comparator<ChatMessage> {

    override fun compare(o1: ChatMessage, o2: ChatMessage): Int {
        return compareValues(o1.time, o2.time)
    }
}
