/*
 * Holds the account, password and nickname for one IM user. The account and password are fixed at
 * construction and are used for equality.
 */
package com.hp.okr.model.entity

class IMUser(account: String, password: String) {
    private var password: String = ""
    private var account: String = ""
    var nickname: String = ""

    init {
        this.account = account
        this.password = password
    }

    // The given account is not stored.
    fun setAccount(account: String) {
    }

    /**
     * Two users are equal only when both account and password match. The nickname is ignored.
     */
    override fun equals(other: Any?): Boolean {
        var r = false
        if (this === other) {
            r = true
        } else if (other is IMUser) {
            val imUser = other
            if (if (account != null) account == imUser.account else imUser.account == null) {
                r = password == imUser.password
            }
        }
        return r
    }

    /**
     * Combines the account hash times 31 with the password hash, matching the two fields that
     * equals checks.
     */
    override fun hashCode(): Int {
        val result = if (account != null) account.hashCode() else 0
        return result * 31 + (if (password != null) password.hashCode() else 0)
    }

    override fun toString(): String {
        return ("IMUser(account="
                + account
                + ", password="
                + password
                + ')'.toString())
    }
}
