/*
 * Opens an edit dialog prefilled with the room's themeName. Once updateRoomName succeeds for the
 * room id, it shows the new name in tvRoomName.
 */
package com.hp.goalgo.ui.im

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.hp.goalgo.R
import view.TagTextView

class RoomNameClick(private val button: AppCompatImageView, private val activity: ChatSettingActivity)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        val title = button.resources.getString(R.string.change_chat_name)
        val tip = button.resources.getString(R.string.edit_discuss_theme_hint)
        activity.showEditDialogStatic(title,tip, activity.viewModel.currentRoom().themeName){
            activity.viewModel.updateRoomName(activity.viewModel.currentRoom().id, it){
                activity.findViewById<TagTextView>(R.id.tvRoomName).text = it
                // Writing the name back to currentRoom keeps the next dialog prefilled with the
                // new name.
                activity.viewModel.currentRoom().themeName = it

            }
        }
    }
}
