/*
 * Pairs a chat message with its send time, which may be null.
 */
package com.hp.okr.model.entity

import com.hp.common.model.entity.ChatMessage

data class ChatTimeMessage(
    val sendTime: Long?,
    val chatMessage: ChatMessage
)
