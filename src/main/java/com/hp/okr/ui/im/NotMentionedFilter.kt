/*
 * Keeps a member only if msg contains neither "@atPerson" nor "@" followed by that member's
 * userName.
 */
package com.hp.okr.ui.im

import com.hp.okr.model.entity.AtMemberInfo

internal class NotMentionedFilter(
    private val msg: String,
    private val atPerson: String,
) : (AtMemberInfo) -> Boolean {
    override fun invoke(member: AtMemberInfo): Boolean =
        !(msg.contains("@$atPerson") || msg.contains("@${member.userName}"))
}
