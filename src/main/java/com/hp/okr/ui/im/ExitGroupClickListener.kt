/*
 * Handles leaving a group chat: the group owner dismisses the group, while any other member quits
 * it. Both paths post a TextHolder carrying the room's muc on RxBus and then finish this screen.
 * Dismissal also asks ActivityStack to finish ChatRoomActivity, while quitting shows a success
 * toast.
 */
package com.hp.okr.ui.im

import android.view.View
import android.widget.Toast
import com.hp.common.event.TextHolder
import com.hp.core.common.manager.ActivityStack
import com.hp.core.rxbus.RxBus
import com.hp.okr.R

class ExitGroupClickListener(private val activity: ChatSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ChatSettingActivity.getViewModel(activity).isGroupOwner()) {
            ChatSettingActivity.getViewModel(activity).dismissGroup {
                RxBus.getInstance().post(TextHolder(ChatSettingActivity.getViewModel(activity).getChatRoom().muc))
                ActivityStack.instance
                    .finishActivityByClass(ChatRoomActivity::class.java)
                activity.finish()
            }
        } else {
            ChatSettingActivity.getViewModel(activity).quitGroup {
                Toast.makeText(activity, R.string.quite_group_success, Toast.LENGTH_SHORT)
                    .show()
                RxBus.getInstance().post(TextHolder(ChatSettingActivity.getViewModel(activity).getChatRoom().muc))
                activity.finish()
            }
        }
    }
}
