/*
 * Holds one chat-history message as parsed from JSON, with its comment and like counts, read and
 * unread numbers, a quoted message, a handling state and the unread users' ids. Only readNum,
 * unReadNum and isCollect are non-null, and isCollect is an Int flag rather than a Boolean.
 */
package com.hp.okr.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.ReferenceMessage

data class ChatHistoryMessage(
    val time: Long?,
    val content: String?,
    val user: String?,
    val underlineId: Long?,
    val commentId: Any?,
    val likeId: Long?,
    val commnetCount: Int?,
    val likeCount: Int?,
    val readNum: Int,
    val unReadNum: Int,
    val quoteMsg: ReferenceMessage?,
    val isCollect: Int,
    @SerializedName("handleModel")  val handModel: HandleModel?,
    val messageEmojiAppraiseModel: String?,
    val unreadUserList: List<Long>?
)

/**
 * 待处理消息的处理情况 (JSON key handleModel of a history message)
 */
data class HandleModel(
    val id: Long?,
    val know: Int?,
    val handleCount: Int?,
    val totalCount: Int?
)
