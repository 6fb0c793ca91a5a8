/*
 * Serializable report participant whose equality and hash depend on username alone, so users
 * differing only in id, nickname or read state collapse together in sets and maps.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class ReportUser(var userId: Long = 0,

                      var username: String? = "",

                      var nickname: String? = null,

                      var profile: String? = "",

                      var account: String? = "", val type: Int? = null,

                      var userRead: Int = 0) : Serializable {
    /**
     * Falls back to username when nickname is null or empty; nickname "" with username "a" gives
     * "a".
     */
    val name: String?
        get() = if (null == nickname || nickname!!.isEmpty()) username else nickname

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        val model = other as ReportUser

        // Only username is compared, matching hashCode; two null usernames count as equal.
        return username == model.username
    }

    override fun hashCode(): Int {
        return username?.hashCode() ?: 0
    }
}
