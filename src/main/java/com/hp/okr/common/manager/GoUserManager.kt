package com.hp.okr.common.manager

import com.hp.okr.session.UserSession

/**
 * The user manager the screens name: the session that keeps the signed-in user.
 */
typealias GoUserManager = UserSession
