/*
 * Handles the two actions of the room avatar dialog. Picking a photo opens an album limited to one
 * image. Deleting sends a cleared summary to the server, and its callback then shows a toast,
 * resets the avatar view to the default for the talk type and clears the stored profile.
 */
package com.hp.okr.ui.im

import android.widget.Toast
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.ui.main.user.ProfilePickDialog
import com.huantansheng.easyphotos.EasyPhotos

class RoomHeadPickCallback(private val listener: RoomHeadClickListener) : ProfilePickDialog.Callback {
 override fun onPickPhotoRequested() {
  val builder = EasyPhotos.createAlbum(
                    listener.activity,
                    false,
                    GlideImageEngine.singleton
                )
  // Files smaller than 10 * 1024 = 10240 bytes are filtered out of the album.
  builder.setMinFileSize(10 * 1024L)
  builder.setCount(1)
  builder.start(RoomHeadClickListener.REQUEST_PICK_PHOTO)
 }

 override fun onHeadImageDeleted() {
  listener.activity.viewModel.updateNoticeSummary(
                    listener.activity.viewModel.themeDiscuss.id,
                    "null"
                ) {
                    Toast.makeText(
                        listener.activity,
                        listener.activity.getString(R.string.operate_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    val image = listener.activity.findViewById<TextImageView>(R.id.ivRoomHead)
                    loadAllTypeProfile(
                        image,
                        null,
                        "",
                        listener.activity.viewModel.themeDiscuss.talkType
                    )
                    // The local profile is cleared only in the server callback, after the view has
                    // already been reset.
                    listener.activity.viewModel.themeDiscuss.profile = null
                }
 }

}
