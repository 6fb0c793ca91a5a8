package com.hp.okr.model.entity

/**
 * 工作台未读数通知（xmpp 消息体中的 message）
 */
data class WorkUnreadEntity(
    var notReadReportCount: Int? = null,
    var noReadChatCount: Int? = null
)
