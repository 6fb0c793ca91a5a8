/*
 * Reads userInfo2 from the UserSession singleton each time it is invoked, so the result may be
 * null.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.UserInfo

/**
 * 提供当前会话中的用户信息。
 */
internal object CurrentUserProvider : () -> UserInfo? {

    override fun invoke(): UserInfo? = UserSession.instance.userInfo2
}
