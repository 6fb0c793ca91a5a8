/*
 * Gives subclasses the session's user info, read on first access, checked with requireNotNull,
 * then cached by lazy.
 */
package com.hp.goalgo.repository

import com.hp.core.util.requireNotNull
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.UserInfo

open class BaseRepository {

    protected val userInfo: UserInfo by lazy {
        val info = UserSession.getInstance().getUserInfo()
        info.requireNotNull("userInfo is null")
        info
    }
}
