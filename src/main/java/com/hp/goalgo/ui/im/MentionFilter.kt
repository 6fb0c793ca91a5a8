package com.hp.goalgo.ui.im

import com.hp.goalgo.model.entity.AtMemberInfo2

/**
 * True when [msg] mentions neither everyone nor the given member.
 */
class MentionFilter(private val msg: String) : (AtMemberInfo2) -> Boolean {
    /**
     * A mention of everyone makes this false for every member. Names match as substrings.
     */
    override fun invoke(it: AtMemberInfo2): Boolean = !(msg.contains("@所有人") || msg.contains("@" + it.userName))
}
