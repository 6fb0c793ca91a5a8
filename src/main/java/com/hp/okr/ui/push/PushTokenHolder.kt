package com.hp.okr.ui.push

/**
 * Keeps the push device token (set by PushManager.setDeviceToken) for the login and logout requests.
 */
object PushTokenHolder {

    private var token: String = ""

    fun getToken(): String = token

    fun setToken(token: String) {
        this.token = token
    }
}
