package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 被@的人员（handle 表示是否已处理）
 */
data class AtPersonModel(
        var userId: Long? = null,
        var userAccount: String? = null,
        var userName: String? = null,
        var profile: String? = null,
        var handle: Boolean = false
) : Serializable
