/*
 * Handles the loaded member list for the chat settings screen. It records the current user's own
 * member entry and appends the members and apps rows to the settings layout. It then requests the
 * chat notice and adds that row when it arrives, and tells the activity the socket may start.
 * Observing member changes begins afterwards whether or not a list came back.
 */
package com.hp.goalgo.ui.im

import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.ChatMember
import com.hp.goalgo.R

internal class MemberListHandler(
    private val activity: ChatSettingActivity
) : (List<ChatMember>?) -> Unit {
    override fun invoke(it: List<ChatMember>?) {
        if (it != null) {
            // first throws NoSuchElementException when no member's userId equals the current
            // user's id, which includes the case where userInfo is null.
            activity.viewModel.selfMember = it.first {
                it.userId == activity.userInfo?.id
            }

            if (!activity.viewModel.isGroupChat) {
                activity.viewModel.members.add(ChatMember(33L))
            }

            activity.viewModel.muteItem = activity.buildMembersItem()
            activity.findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout).addView(activity.viewModel.muteItem)
            activity.viewModel.topItem = activity.buildAppsItem()
            activity.findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout).addView(activity.viewModel.topItem)

            activity.viewModel.fetchChatNotice {
                activity.viewModel.noticeItem = activity.buildNoticeItem(it)
                if (!activity.viewModel.isOpenChat) {
                    activity.findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout).addView(activity.viewModel.noticeItem)
                }
            }
            if (activity.viewModel.isNormalGroup) {
                activity.setupNickname()
            }

            activity.onSocketReady()
        }
        activity.observeMemberChanges()
    }
}
