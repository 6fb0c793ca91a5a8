/*
 * Holds a serializable user search result with id, names, account and profile.
 */
package com.hp.goalgo.model.entity

import java.io.Serializable

/**
 * 搜索的实体类
 */
data class SearchBean(
    var id: Long,
    var username: String,
    var nickname: String? = null,
    var account: String,
    val profile: String?
) : Serializable {
    /**
     * Falls back to username when nickname is null or empty, so nickname "" yields username.
     */
    val name: String
        get() = if (nickname.isNullOrEmpty()) username else nickname ?: ""
}
