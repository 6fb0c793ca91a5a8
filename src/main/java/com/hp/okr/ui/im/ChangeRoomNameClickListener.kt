/*
 * Lets the user rename a chat room: the click opens an edit dialog prefilled with the room's
 * current themeName, and the confirmed text is passed to the view model's updateRoomName.
 */
package com.hp.okr.ui.im

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.hp.okr.R
import view.TagTextView

class ChangeRoomNameClickListener(private val imageView: AppCompatImageView,
                                  private val activity: ChatSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ChatSettingActivity.showEditDialog(activity, imageView.resources.getString(R.string.change_chat_name),
                imageView.resources.getString(R.string.edit_discuss_theme_hint),
                ChatSettingActivity.getViewModel(activity).getChatRoom().themeName) {
            ChatSettingActivity.getViewModel(activity).updateRoomName(ChatSettingActivity.getViewModel(activity).getChatRoom().id, it) {
                activity.findViewById<TagTextView>(R.id.tvRoomName).text = it
                // The visible label and the cached room's themeName are both set inside the
                // updateRoomName callback, so the next dialog opens with the new name.
                ChatSettingActivity.getViewModel(activity).getChatRoom().themeName = it
            }
        }
    }

}
