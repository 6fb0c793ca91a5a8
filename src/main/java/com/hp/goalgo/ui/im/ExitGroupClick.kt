/*
 * Handles the leave-group button on the chat settings screen, choosing between exitChatRoom and
 * leaveGroup by ownership. Both success callbacks post a TextHolder carrying the room's muc on
 * RxBus and finish the settings activity.
 */
package com.hp.goalgo.ui.im

import android.view.View
import android.widget.Toast
import com.hp.common.event.TextHolder
import com.hp.core.common.manager.ActivityStack
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.R

class ExitGroupClick(private val activity: ChatSettingActivity):View.OnClickListener{
    override fun onClick(view: View?) {
        if (activity.viewModel.isGroupOwner()){
            activity.viewModel.exitChatRoom {
                RxBus.bus.post(TextHolder(activity.viewModel.currentRoom().muc))
                // Only the owner path also closes any open ChatRoomActivity through ActivityStack.
                ActivityStack.lazyInstance.finishActivity(ChatRoomActivity::class.java)
                activity.finish()
            }
        }else{
            activity.viewModel.leaveGroup {
                Toast.makeText(activity, R.string.you_had_exit_group, Toast.LENGTH_SHORT).show()
                RxBus.bus.post(TextHolder(activity.viewModel.currentRoom().muc))
                activity.finish()
            }
        }

    }
}
