/*
 * Reloads the members each time the member set changes, then updates the online count, the member
 * rows and the adapter. All updates run inside the load callback, so the screen changes only after
 * loading finishes.
 */
package com.hp.okr.ui.im

import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMemberSetChange
import com.hp.okr.R

class MemberSetChangeHandler(private val activity: ChatSettingActivity): (ChatMemberSetChange) -> Unit {
 override fun invoke(change: ChatMemberSetChange) {
            activity.viewModel.loadMembers {
                activity.viewModel.pinItem?.let {
                    // The count is taken before the placeholder is appended: with 2 loaded members
                    // in a chat that is not a group chat, the text gets 2 while the list grows to
                    // 3.
                    it.setDetailText(
                        String.format(activity.getString(R.string.chat_online_person), 1, activity.viewModel.chatMembers.size)
                    )
                }
                if (!activity.viewModel.isMultiTalk()) {
                    // placeholder member entry with id 33 only
                    activity.viewModel.chatMembers.add(ChatMember(33L))
                }
                activity.refreshMembers()
                // Refreshes all adapter rows, since the list may have changed anywhere.
                activity.memberAdapter.notifyDataSetChanged()
            }
        }
}
