/*
 * Binds each non-null user info to MainTabActivity, stores the account and clears its menu items.
 * It then subscribes a UserCountCallback that updates the first tab badge.
 */
package com.hp.goalgo.ui.main

import androidx.lifecycle.Observer
import com.hp.goalgo.model.entity.UserInfo

/**
 * 用户信息观察者
 */
class UserInfoObserver(val activity: MainTabActivity) : Observer<UserInfo> {

    /**
     * 用户信息变化
     */
    override fun onChanged(userInfo: UserInfo?) {
        userInfo?.let { info ->
            activity.bindData(info)
            activity.account = info.account
            activity.menuItems.clear()
            activity.subscribeUserCount(UserCountCallback(this))
        }
    }

}
