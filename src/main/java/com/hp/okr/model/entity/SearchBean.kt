/*
 * Serializable search result for a user that also gives a display name.
 */
package com.hp.okr.model.entity

import java.io.Serializable

data class SearchBean (
    var id :Long,
    var username :String,
    var nickname :String? = null,
    var account :String,
    val profile: String?
)  : Serializable {
    /**
     * Falls back to username when nickname is null or empty.
     */
    val name: String
        get() = if (nickname.isNullOrEmpty()) username else nickname!!
}
