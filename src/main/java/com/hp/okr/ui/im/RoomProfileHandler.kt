/*
 * Applies a new room avatar: it is shown at once with a default image as fallback and stored on
 * the discussion. It is then sent to the server, and the activity is notified in the update
 * callback. A null avatar is sent as an empty string.
 */
package com.hp.okr.ui.im

import com.hp.common.util.loadUserImgForDefault
import com.hp.core.widget.TextImageView
import com.hp.okr.R

class RoomProfileHandler(private val activity: ChatSettingActivity): (String?)-> Unit {
 override fun invoke(avatar: String?) {
            val ivRoomHead = activity.findViewById<TextImageView>(R.id.ivRoomHead)
            loadUserImgForDefault(
                ivRoomHead,
                avatar,
                R.drawable.ic_default_personal
            )
            activity.viewModel.themeDiscuss.profile = avatar
            activity.viewModel.updateNoticeSummary(
                activity.viewModel.themeDiscuss.id,
                avatar ?: ""
            ) {
                activity.onProfileUpdated()
            }
        }
}
