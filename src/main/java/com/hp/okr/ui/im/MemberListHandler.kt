/*
 * Sets up the chat settings screen once the member list arrives. It marks the signed-in user's
 * entry as the current member, then adds the online row and the members row to the settings
 * layout, in that order. The notice row is built when notice info is fetched. Chats that are not
 * group chats get an extra placeholder member appended. Listening for member changes is registered
 * whether or not a list arrived.
 */
package com.hp.okr.ui.im

import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.ChatMember
import com.hp.okr.R

class MemberListHandler(private val activity: ChatSettingActivity): (List<ChatMember>?)->Unit {
 override fun invoke(members: List<ChatMember>?) {
            members?.let { data ->
                activity.viewModel.setCurrentMember(data.first {
                    it.userId == activity.userInfo?.id
                })
                if (!activity.viewModel.isMultiTalk()) {
                    // placeholder member entry with id 33 only
                    activity.viewModel.chatMembers.add(ChatMember(33L))
                }
                activity.viewModel.setPinItem(activity.createOnlineItem())
                activity.findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout)
                    .addView(activity.viewModel.pinItem)
                activity.viewModel.setMembersItem(activity.createMembersItem())
                activity.findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout)
                    .addView(activity.viewModel.membersItem)
                // The notice row is created inside this callback, and one-to-one chats build it
                // but never attach it to the layout.
                activity.viewModel.fetchNoticeInfo {
                    activity.viewModel.setNoticeItem(activity.createNoticeItem(it))
                    if (!activity.viewModel.isOneToOneTalk()) {
                        activity.findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout)
                            .addView(activity.viewModel.noticeItem)
                    }
                }
                if (activity.viewModel.isMeetingTalk()) {
                    activity.bindNicknameItem()
                }
                activity.onMemberChangeEvent()
            }
            // Sits outside the let, so a null list skips all row setup yet still registers for
            // member changes.
            activity.registerMemberChange()
        }
}
