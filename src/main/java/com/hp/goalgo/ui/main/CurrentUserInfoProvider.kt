/*
 * Supplies the signed-in user's info from the shared UserSession singleton, usable as a lazy
 * initializer.
 */
package com.hp.goalgo.ui.main

import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.UserInfo

object CurrentUserInfoProvider : () -> UserInfo? {
    override fun invoke(): UserInfo? = UserSession.getInstance().getUserInfo()
}
