/*
 * Exposes the session's current user as a no-argument function returning it.
 */
package com.hp.okr.ui.im

import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.UserInfo

object CurrentUserProvider : () -> UserInfo? {
    override fun invoke(): UserInfo? {
        return UserSession.getInstance().userInfo
    }
}
