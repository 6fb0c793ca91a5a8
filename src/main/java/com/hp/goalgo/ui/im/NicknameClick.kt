/*
 * Lets the user edit their group nickname through a dialog. After updateNickname succeeds, it
 * copies the new value into the current member, the on-screen label and the matching entries of
 * members(), then refreshes adapter3.
 */
package com.hp.goalgo.ui.im

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.hp.goalgo.R

class NicknameClick(private val activity: ChatSettingActivity): View.OnClickListener{
    override fun onClick(view: View?) {
        activity.showEditDialogStatic("修改我的群昵称","填写群昵称",activity.roomNameOf(),true){
            activity.viewModel.updateNickname(it){
                Toast.makeText(activity, "群昵称设置成功", Toast.LENGTH_SHORT).show()
                // A null result falls back to the account's userName.
                activity.viewModel.currentMember()?.nickname = it?:activity.userInfo?.userName
                activity.findViewById<TextView>(R.id.tv_nickname).text = activity.viewModel.currentMember()?.name
                // Copies the name to list entries with the viewer's userId so adapter3 shows it.
                activity.viewModel.members().forEach { item ->
                    if (item.userId == activity.userInfo?.id){
                        item.nickname = activity.viewModel.currentMember()?.name

                    }
                }
                activity.adapter3.notifyDataSetChanged()
            }
        }
    }
}
