/*
 * Reacts to any member set change by reloading the members, then refreshing the member row's text,
 * the member list and its adapter.
 */
package com.hp.goalgo.ui.im

import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMemberSetChange

internal class MemberSetChangeHandler(
    private val activity: ChatSettingActivity
) : (ChatMemberSetChange) -> Unit {
    override fun invoke(it: ChatMemberSetChange) {
        activity.viewModel.loadMembers {
            // The count is read before the extra ChatMember(33L) entry is appended.
            activity.viewModel.muteItem?.setRightText("1人在线，共" + activity.viewModel.members.size + "人")
            if (!activity.viewModel.isGroupChat) {
                activity.viewModel.members.add(ChatMember(33L))
            }
            activity.refreshMemberList()
            activity.adapter.notifyDataSetChanged()
        }
    }
}
