/*
 * Loads the profile for the current session account, then refreshes the message tab when that load
 * calls back.
 */
package com.hp.goalgo.ui.main

/**
 * 用户信息加载器
 */
internal class UserProfileLoader(private val activity: MainTabActivity) : () -> Unit {
    override fun invoke() {
        activity.loginViewModel.loadProfile(activity.currentSession.account) {
            activity.refreshMessageTab()
        }
    }
}
