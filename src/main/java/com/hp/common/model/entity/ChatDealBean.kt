package com.hp.common.model.entity

/**
 * Socket notice that the handling state of an "@" message changed: the message is found by its
 * room and timestamp, and gets the new counts.
 */
data class ChatDealBean(
    val mucId: Long? = null,
    val timestamp: Long? = null,
    val handleCount: Int? = null,
    val totalCount: Int? = null
)
