/*
 * Builds the member grid adapter from the view model's chatMembers; in a one-to-one chat the entry
 * whose userId matches the current user is filtered out, so only the other party remains.
 */
package com.hp.okr.ui.im

import com.hp.okr.R

class MemberAdapterFactory(val activity: ChatSettingActivity) : Function0<ChatMemberAdapter> {
    override fun invoke() =
        ChatMemberAdapter(
            this, R.layout.item_chat_member_grid, if (ChatSettingActivity.getViewModel(activity).isOneToOneTalk()) {
                ChatSettingActivity.getViewModel(activity).chatMembers.filter {
                    it.userId != activity.userInfo?.id
                }
            } else {
                ChatSettingActivity.getViewModel(activity).chatMembers
            }
        )
}
