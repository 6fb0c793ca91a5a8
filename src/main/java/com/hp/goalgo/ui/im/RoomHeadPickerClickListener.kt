/*
 * Opens the avatar action dialog, but only for managers; taps from others are ignored. Picking a
 * photo opens the album picker. Deleting saves the string "null" through updateMemberRemark. Once
 * that callback runs, it shows a toast, redraws the avatar view and clears the stored profile.
 */
package com.hp.goalgo.ui.im

import android.view.View
import android.widget.Toast
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.ui.main.user.AvatarActionDialog
import com.huantansheng.easyphotos.EasyPhotos

internal class RoomHeadPickerClickListener(
    private val activity: ChatSettingActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!activity.viewModel.isManager) return
        AvatarActionDialog
            .newInstance(object : AvatarActionDialog.OnActionListener {
                override fun onPickPhoto() {
                    // Builds an EasyPhotos album bound to this activity with the Glide image
                    // engine; false turns off the camera option.
                    val photos = EasyPhotos.createAlbum(activity, false, GlideImageEngine.getInstance())
                    photos.j(10240L)
                    photos.h(1)
                    photos.q(35)
                }

                override fun onDelete() {
                    activity.viewModel.updateMemberRemark(
                        activity.viewModel.themeDiscuss.id,
                        "null"
                    ) {
                        val toast =
                            Toast.makeText(
                                activity,
                                "操作成功",
                                Toast.LENGTH_SHORT
                            )
                        toast.show()
                        val ivRoomHead = activity.findViewById<TextImageView>(
                            R.id.ivRoomHead
                        )
                        // Redraws the avatar with a null image and an empty name, keyed by the
                        // discussion's talk type.
                        ivRoomHead.loadAllTypeProfile(
                            null,
                            "",
                            activity.viewModel.themeDiscuss.getTalkType()
                        )
                        // Cleared here so that later reads of themeDiscuss.profile agree with the
                        // reset avatar.
                        activity.viewModel.themeDiscuss.profile = null
                    }
                }
            })
            .showDialog(activity.supportFragmentManager)
    }
}
