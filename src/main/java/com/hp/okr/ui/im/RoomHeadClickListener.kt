/*
 * Opens the photo pick dialog for the room avatar, but only for chat managers, and holds the album
 * request code.
 */
package com.hp.okr.ui.im

import android.view.View
import com.hp.okr.ui.main.user.ProfilePickDialog

/**
 * 房间头像更改事件监听
 */
class RoomHeadClickListener(val activity: ChatSettingActivity) : View.OnClickListener {
    companion object {
        const val REQUEST_PICK_PHOTO = 0x23
    }

    override fun onClick(v: View?) {
        if (!activity.viewModel.isManager()) return
        ProfilePickDialog.newInstance(RoomHeadPickCallback(this))
            .showDialog(activity.supportFragmentManager)
    }
}
