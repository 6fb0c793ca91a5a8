/*
 * Holds one message sent or received over the long-lived socket, built either field by field or
 * from its JSON.
 */
package com.hp.common.model.entity

import org.json.JSONObject

/**
 * 描述: 长连接收发的消息：customContent 为内容 JSON，handle 为消息类型（如 queryOnlineUser）
 */
data class SocketMessageEntity(
        var customContent: String? = null,
        var handle: String? = null,
        var token: String? = null,
        var userAccount: String? = null,
        var noticeContent: String? = null
) {
    /**
     * optString would turn a missing key into an empty string. The has check keeps absent keys
     * null instead.
     */
    constructor(json: JSONObject) : this(
            json.optString("customContent").takeIf { json.has("customContent") },
            json.optString("handle").takeIf { json.has("handle") },
            json.optString("token").takeIf { json.has("token") },
            json.optString("userAccount").takeIf { json.has("userAccount") },
            json.optString("noticeContent").takeIf { json.has("noticeContent") }
    )
}
