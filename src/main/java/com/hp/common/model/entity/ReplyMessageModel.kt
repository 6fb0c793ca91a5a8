/*
 * Serializable reply record holding the text, sender name, sender id and timestamp, all nullable
 * with empty or zero defaults.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class ReplyMessageModel(var replyMessage: String? = "",
                             var replyMessageFromUser: String? = "",
                             var replyMessageFromId: Long? = 0L,
                             var replyTimestamp: Long? = 0L) : Serializable
