/*
 * Supplies the session's user info, throwing IllegalArgumentException when the session holds none.
 */
package com.hp.okr.ui.im

import com.hp.okr.model.entity.UserInfo
import com.hp.okr.session.UserSession

object CurrentUserProvider : () -> UserInfo {
    override fun invoke(): UserInfo =
        UserSession.getInstance().getUserInfo() ?: throw IllegalArgumentException("chat user info is null")
}
