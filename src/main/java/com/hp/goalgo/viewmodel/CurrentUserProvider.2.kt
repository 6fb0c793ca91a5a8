/*
 * Returns the user info held by the UserSession singleton, which may be null.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.session.UserSession

private object CurrentUserProvider : () -> UserInfo? {
    override fun invoke(): UserInfo? = UserSession.getInstance().userInfo
}
