/*
 * Describes a room as a selectable entry of item type 1, with private id, type, subject, profile,
 * typeId and online values that outside code can only read, if at all. getTypeId works its code
 * out from type, not from the stored typeId field, while equals, hashCode and toString use the
 * stored fields.
 */
package com.hp.goalgo.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem

class RoomBean : SelectableItem {
    var id: Long = 0
        private set
    var type: String? = null
        private set
    private var typeId: Int = 0
    var subject: String? = null
        private set
    var profile: String? = null
        private set
    private var online: Int = 0

    override fun getItemType(): Int {
        return 1
    }

    /**
     * Maps type to a code, so "dept" gives 4 and null or any unlisted string gives 0.
     */
    fun getTypeId(): Int {
        return when (type) {
            "personal" -> 3
            "dept" -> 4
            "subject" -> 5
            "org" -> 6
            else -> 0
        }
    }

    /**
     * Compares every stored field, including the private typeId and online, so rooms with one id
     * but different subjects differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomBean) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (typeId != other.typeId) return false
        if (subject != other.subject) return false
        if (profile != other.profile) return false
        return online == other.online
    }

    /**
     * Uses the same fields as equals, so equal rooms hash alike, and a null string adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + typeId
        result = 31 * result + (subject?.hashCode() ?: 0)
        result = 31 * result + (profile?.hashCode() ?: 0)
        result = 31 * result + online
        return result
    }

    override fun toString(): String {
        return "RoomBean(id=$id, type=$type, typeId=$typeId, subject=$subject, profile=$profile, online=$online)"
    }

}
