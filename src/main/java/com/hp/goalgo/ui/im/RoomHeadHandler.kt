/*
 * Applies a chosen room avatar URL: shows it with a default image, stores it on the discussion,
 * saves it through updateMemberRemark, then calls onStart2.
 */
package com.hp.goalgo.ui.im

import com.hp.common.util.loadUserImgForDefault
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R

internal class RoomHeadHandler(
    private val activity: ChatSettingActivity
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        val ivRoomHead = activity.findViewById<TextImageView>(R.id.ivRoomHead)
        ivRoomHead.loadUserImgForDefault(it, R.drawable.default_img)
        activity.viewModel.themeDiscuss.profile = it
        // A null URL is saved as an empty string.
        activity.viewModel.updateMemberRemark(activity.viewModel.themeDiscuss.id, it.orEmpty()) {
            activity.onStart2()
        }
    }
}
