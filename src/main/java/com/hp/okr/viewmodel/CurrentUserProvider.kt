/*
 * Supplies the current user by reading it from the UserSession singleton each time it is invoked.
 */
package com.hp.okr.viewmodel

import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.UserInfo

internal object CurrentUserProvider : () -> UserInfo? {
    override fun invoke(): UserInfo? = UserSession.getInstance().getUserInfo()
}
