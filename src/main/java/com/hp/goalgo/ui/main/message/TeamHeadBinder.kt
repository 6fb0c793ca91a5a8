/*
 * Observes TeamInfo and loads the userHead image in rootView each time the value changes. An empty
 * team shows the user's profile picture, and a real one shows the icon that PendingItemBinder
 * picks for the binder.
 */
package com.hp.goalgo.ui.main.message

import android.view.View
import androidx.lifecycle.Observer
import com.hp.common.util.loadUserImgForDefault
import com.hp.core.util.ViewUtils
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.PendingBean2
import com.hp.goalgo.model.entity.TeamInfo

class TeamHeadBinder<T>(
    private val rootView: View,
    private val binder: PendingItemBinder,
    pos: Int,
    itemView: View,
    flag: Boolean,
    private val removeItem: (PendingBean2) -> Unit,
    ) : Observer<TeamInfo> {

    override fun onChanged(teamInfo: TeamInfo) {
        // Both tests must hold. An id of 0 with the name "Sales" still takes the else branch, and
        // so does any nonzero id.
        if (teamInfo.id == 0L && teamInfo.name.isNullOrEmpty()) {
            val userHead = rootView.findViewById<TextImageView>(R.id.userHead)
            // The profile is null when the bean has no mobileData, and the third argument then
            // serves as the default.
            loadUserImgForDefault(userHead, binder.bean.mobileData?.profile, 2131231464)
        } else {
            val userHead = rootView.findViewById<TextImageView>(R.id.userHead)
            // The icon comes from the binder's state, not from teamInfo.
            ViewUtils.loadImage(userHead, PendingItemBinder.getIconRes(binder))
        }
    }
}
