/*
 * Holds one invitation as a selectable list item. Its result code chooses between two item types
 * for the list adapter. Equality, hashing and toString all cover the same nine fields: account,
 * ascriptionType, dept, id, inviteTime, logo, operationTime, result and user. Only result and logo
 * (read-only from outside), dept and id are visible outside the class.
 */
package com.hp.okr.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem

class InvitationEntity : SelectableItem {
     private var ascriptionType: Int? = null
     var dept: String? = null
        private set
     var id = 0
        private set
     private var inviteTime: String? = null
     private var operationTime: String? = null
    var result = 0
    var logo: String? = null
        private set
    private var user: String? = null
    private var account: String? = null
    /**
     * Gives type 1 when result is 0, 4 or 6, and type 0 for any other value. For example, result 4
     * gives 1 and result 2 gives 0. Because result is a public var, changing it can move the item
     * to the other layout.
     */
    override fun getItemType(): Int {
        when (result) {
            0, 4, 6 -> return 1
            else -> {}
        }
        return 0
    }

    /**
     * Two invitations are equal only when all nine fields match. A null field matches only null.
     * The checks run in order and stop at the first difference.
     */
    override fun equals(obj: Any?): Boolean {
        var r = false
        if (this === obj) return true
        if (obj is InvitationEntity) {
            val o = obj
            if (if (account != null) account == o.account else o.account == null) {
                if (if (ascriptionType != null) ascriptionType == o.ascriptionType else o.ascriptionType == null) {
                    if (if (dept != null) dept == o.dept else o.dept == null) {
                        if (id == o.id) {
                            if (if (inviteTime != null) inviteTime == o.inviteTime else o.inviteTime == null) {
                                if (if (logo != null) logo == o.logo else o.logo == null) {
                                    if (if (operationTime != null) operationTime == o.operationTime else o.operationTime == null) {
                                        if (result == o.result) {
                                            r = if (user != null) user == o.user else o.user == null
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return r
    }

    /**
     * Uses the same nine fields in the same order as equals, starting from 0 and multiplying by 31
     * before each term. Null fields add 0. Because result is mutable and part of the hash,
     * changing it also changes the hash.
     */
    override fun hashCode(): Int {
        var result = 0
        result = result * 31 + if (account != null) account.hashCode() else 0
        result =
            result * 31 + if (ascriptionType != null) ascriptionType!!.hashCode() else 0
        result = result * 31 + if (dept != null) dept.hashCode() else 0
        result = result * 31 + id
        result = result * 31 + if (inviteTime != null) inviteTime.hashCode() else 0
        result = result * 31 + if (logo != null) logo.hashCode() else 0
        result = result * 31 + if (operationTime != null) operationTime.hashCode() else 0
        // The local variable named result hides the field, so this.result is needed to read the
        // invitation's result code.
        result = result * 31 + this.result
        result = result * 31 + if (user != null) user.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return ("InvitationEntity(account=" + account
                + ", ascriptionType=" + ascriptionType
                + ", dept=" + dept
                + ", id=" + id
                + ", inviteTime=" + inviteTime
                + ", logo=" + logo
                + ", operationTime=" + operationTime
                + ", result=" + result
                + ", user=" + user
                + ')'.toString())
    }
}
