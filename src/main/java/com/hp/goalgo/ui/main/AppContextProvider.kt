/*
 * Hands out UserSession.getInstance() as a function object, fetched on every call.
 */
package com.hp.goalgo.ui.main

import com.hp.goalgo.session.UserSession

/**
 * 用户会话上下文提供器
 */
internal object AppContextProvider : () -> UserSession {
    override fun invoke(): UserSession {
        return UserSession.getInstance()
    }
}
