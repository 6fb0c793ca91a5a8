/*
 * Holds one read-only ChatMessage; equality and hashing come from that message alone.
 */
package com.hp.goalgo.model.entity

import com.hp.common.model.entity.ChatMessage

data class CancelFavoriteMessage(val chatMsg: ChatMessage)
