/*
 * Represents a chat member who can be @-mentioned, built from raw fields or a ChatMember. A pinyin
 * form of the user name drives sorting and a first-letter index. The object also serves as a span
 * in edited text and reports itself dirty once the text it covers stops reading "@name".
 */
package com.hp.goalgo.model.entity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.hp.common.model.entity.ChatMember
import com.hp.common.util2.Cn2Spell
import com.hp.goalgo.widget.mention.span.DirtySpanTarget
import com.hp.goalgo.widget.mention.span.IndexedItem
import java.io.Serializable

data class AtMemberInfo(val id: Long?, val account: String?, val userName: String?,
                        var profile: String? = "") : Comparable<AtMemberInfo>, DirtySpanTarget, IndexedItem, Serializable {

    constructor(member: ChatMember)
            : this(member.userId, member.userAccount, member.name, member.profile)

    val pinyin: String = Cn2Spell.getInstance().getPinyin(userName)
    /**
     * Upper-cased first pinyin character, or "#" when it is outside A–Z: "zhang" gives "Z" and
     * "1abc" gives "#".
     */
    val firstLetter = pinyin.first().uppercaseChar().toString()
        .let { if (it.matches("[A-Z]".toRegex())) it else "#" }
    val spannedName: Spannable
        get() {
            return SpannableString("@$userName").apply {
                setSpan(
                    ForegroundColorSpan(Color.CYAN),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

    override fun isDirty(text: Spannable): Boolean {
        val start = text.getSpanStart(this)
        val end = text.getSpanEnd(this)
        // A span that is not attached (start or end is -1) never counts as dirty.
        return start >= 0 && end >= 0 && text.subSequence(start, end).toString() != "@$userName"
    }

    override fun compareTo(other: AtMemberInfo): Int {
        // Lettered members sort before "#" ones; ties fall back to case-insensitive pinyin order.
        if (firstLetter != "#" && other.firstLetter == "#") {
            return -1
        } else if (firstLetter == "#" && other.firstLetter != "#") {
            return 1
        }
        return pinyin.compareTo(other.pinyin, ignoreCase = true)
    }

    companion object {
        /**
         * Pseudo-member with id -1 standing for everyone in the chat.
         */
        fun createAllMember() = AtMemberInfo(-1, "@所有人", "所有人")
    }
}
