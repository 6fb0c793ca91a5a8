/*
 * Lets the user change their own group nickname: the dialog is prefilled with the current display
 * name. After updateNickname succeeds, the new value is written into the self member, the nickname
 * label and every member row for this user, and then the grid is redrawn.
 */
package com.hp.okr.ui.im

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.hp.okr.R

class NicknameClickListener(private val activity: ChatSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ChatSettingActivity.showEditDialog(activity, activity.getString(R.string.modify_my_nickname),
                activity.getString(R.string.input_nickname),
                ChatSettingActivity.getDisplayName(activity),
                true) {
            ChatSettingActivity.getViewModel(activity).updateNickname(it) {
                Toast.makeText(activity, activity.getString(R.string.group_nickname_modify_success), Toast.LENGTH_SHORT).show()
                // A null result falls back to the current user's userName.
                ChatSettingActivity.getViewModel(activity).getSelfMember()?.nickname = it ?: activity.getUserInfo()?.userName
                activity.findViewById<TextView>(R.id.tv_nickname).text =
                        ChatSettingActivity.getViewModel(activity).getSelfMember()?.name
                // Rows are matched by user id, so the grid entry for the current user shows the
                // same name as the label above it.
                ChatSettingActivity.getViewModel(activity).getMembers().forEach {
                    if (it.userId == activity.getUserInfo()?.id) {
                        it.nickname = ChatSettingActivity.getViewModel(activity).getSelfMember()?.name
                    }
                }
                activity.getMemberAdapter().notifyDataSetChanged()
            }
        }
    }

}
