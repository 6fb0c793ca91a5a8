/*
 * Wraps a chat member as a mention target. It derives a pinyin sort key and a first-letter group
 * from the user name, builds a cyan "@name" span, and reports the span as dirty once its text no
 * longer reads "@name". Names whose key does not start with a Latin letter fall into "#" and sort
 * after all other names.
 */
package com.hp.okr.model.entity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.hp.common.model.entity.ChatMember
import com.hp.common.util2.Cn2Spell
import com.hp.core.common.utils.Go
import com.hp.okr.R
import com.hp.okr.widget.mention.span.DirtyCheckable
import com.hp.okr.widget.mention.span.MentionMarker
import java.io.Serializable

/**
 * 用户基本信息，从[ChatMember]转化而来
 */
data class AtMemberInfo(val id: Long?, val account: String?, val userName: String?,
                        var profile: String? = "") :
        Comparable<AtMemberInfo>, DirtyCheckable, MentionMarker, Serializable {
    /**
     * A null userName is converted as an empty string, which gives an empty key.
     */
    val pinyin: String = Cn2Spell.getInstance().getPinyin(userName ?: "")
    /**
     * Uppercases the first pinyin character and keeps it only if it is A–Z. For example "zhang"
     * gives "Z", while an empty key or a leading "3" gives "#".
     */
    val firstLetter = (pinyin.firstOrNull()?.toUpperCase()?.toString() ?: "#").let {
        if (!"[A-Z]".toRegex().matches(it)) "#" else it
    }

    constructor(member: ChatMember) : this(member.userId, member.userAccount, member.name,
            member.profile)

    fun getSpannedName(): Spannable {
        val spannableString = SpannableString("@$userName")
        spannableString.setSpan(ForegroundColorSpan(Color.CYAN), 0,
                spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun isDirty(text: Spannable): Boolean {
        val start = text.getSpanStart(this)
        val end = text.getSpanEnd(this)
        // When this marker is not attached to the text, getSpanStart returns -1, so a detached
        // marker never counts as dirty.
        return start >= 0 && end >= 0 && text.subSequence(start, end).toString() != "@$userName"
    }

    // 按用户名字母排序
    override fun compareTo(other: AtMemberInfo): Int {
        return when {
            // Both in "#" or both lettered falls through to a case-insensitive pinyin comparison.
            firstLetter == "#" && other.firstLetter != "#" -> 1
            firstLetter != "#" && other.firstLetter == "#" -> -1
            else -> pinyin.compareTo(other.pinyin, true)
        }
    }

    companion object {
        /**
         * Builds a fresh instance on every access, with id -1 and the localized name prefixed by
         * "@" as its account.
         */
        val atAllUser: AtMemberInfo
            get() {
                val name: String = Go.application.getString(R.string.at_all_person)
                return AtMemberInfo(-1L, "@$name", name)
            }
    }
}
