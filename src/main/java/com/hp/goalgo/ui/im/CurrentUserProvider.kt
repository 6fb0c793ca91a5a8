/*
 * Supplies the logged-in user's info from the shared user session on each call.
 */
package com.hp.goalgo.ui.im

import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.UserInfo

internal object CurrentUserProvider : () -> UserInfo? {
    override fun invoke(): UserInfo? = UserSession.getInstance().getUserInfo()
}
