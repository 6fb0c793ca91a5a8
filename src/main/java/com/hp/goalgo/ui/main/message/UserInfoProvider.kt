/*
 * Each invoke reads userInfo2 from the UserSession instance at that moment and may return null.
 */
package com.hp.goalgo.ui.main.message

import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.session.UserSession

object UserInfoProvider : () -> UserInfo? {
    override fun invoke(): UserInfo? {
        return UserSession.getInstance().userInfo2
    }
}
