/*
 * Holds one contact with a selection flag. It sorts contacts by the pinyin of their names and
 * files every name whose pinyin does not start with a Latin letter under "#". The pinyin and first
 * letter are fixed when the object is built, so they stay the same for that instance.
 */
package com.hp.okr.model.entity

import com.hp.common.util2.Cn2Spell

class ContactInfo(val id: String, val name: String, val phone: String) : Comparable<ContactInfo> {

    //选中状态
    var selected = false

    /**
     * Computed once from name; an empty pinyin gives the first letter "#".
     */
    private val pinyin = Cn2Spell.getInstance().getPinyin(name)

    //名字首字母
    val firstLetter = (pinyin.firstOrNull()?.uppercaseChar()?.toString() ?: "#").let {
        if (it.matches("[A-Z]".toRegex())) it else "#"
    }

    /**
     * "#" contacts always come after lettered ones. Two contacts in the same group compare by
     * pinyin, ignoring case, so "li" sorts before "Wang".
     */
    override fun compareTo(other: ContactInfo) =
        if (firstLetter == "#" && other.firstLetter != "#") 1 else
            if (firstLetter != "#" && other.firstLetter == "#") -1 else pinyin.compareTo(
                other.pinyin,
                true
            )

    /**
     * Equality and hashCode use only id, name and phone. The selected flag and the pinyin are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactInfo) return false

        if (id != other.id) return false
        if (name != other.name) return false
        return phone == other.phone
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + phone.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContactInfo(id=$id, name=$name, phone=$phone)"
    }
}
