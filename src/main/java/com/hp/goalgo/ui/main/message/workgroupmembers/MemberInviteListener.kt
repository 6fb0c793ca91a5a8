/*
 * Declares one callback, fired when a member invite is requested.
 */
package com.hp.goalgo.ui.main.message.workgroupmembers

interface MemberInviteListener {
    fun onMemberInvite()
}
