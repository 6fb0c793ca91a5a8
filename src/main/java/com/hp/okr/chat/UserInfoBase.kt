/*
 * Gives subclasses the session's current user, loaded lazily on first access and cached
 * afterwards.
 */
package com.hp.okr.chat

import com.hp.core.util.requireNotNull
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.UserInfo

open class UserInfoBase {
    protected val userInfo: UserInfo by lazy {
        val userInfo = UserSession.getInstance().getUserInfo()
        userInfo.requireNotNull("userInfo is null")
        userInfo as UserInfo
    }
}
