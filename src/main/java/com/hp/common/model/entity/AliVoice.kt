package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 语音识别服务的访问令牌，expireTime 为过期时刻（毫秒）
 */
data class AliVoice(
        var token: String? = null,
        var expireTime: Long = 0L
) : Serializable
