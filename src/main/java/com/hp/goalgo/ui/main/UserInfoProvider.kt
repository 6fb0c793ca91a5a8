/*
 * Returns the current session's userInfo2, looked up on each call. It is null when the session has
 * none.
 */
package com.hp.goalgo.ui.main

import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.UserInfo

/**
 * 用户信息提供器
 */
internal object UserInfoProvider : () -> UserInfo? {
    override fun invoke(): UserInfo? {
        return UserSession.getInstance().userInfo2
    }
}
