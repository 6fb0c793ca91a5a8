package com.hp.goalgo.ui.main

/**
 * 用户消息回调
 */
class UserCountCallback(val observer: UserInfoObserver) : (Int?) -> Unit {

    /**
     * 调用
     */
    override fun invoke(p1: Int?) {
        (observer.activity.hostActivity as? MainTabActivity)?.updateBadge(0, p1!! > 0, p1)
    }

}
