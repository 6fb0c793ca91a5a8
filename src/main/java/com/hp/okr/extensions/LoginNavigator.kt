/*
 * Chooses the screen to open after login from an enterprise status code, first storing that code
 * in ConfigStore under hasBusiness. The splash variant also tells its caller through onSuccess
 * whether to finish. loginStartActivity clears the activity stack before opening the main tabs.
 */
package com.hp.okr.extensions

import android.content.Context
import com.hp.common.selector.ConfigStore
import com.hp.core.common.manager.ActivityStack
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.ui.main.enterprise.CreateEnterprisePreviewActivity
import com.hp.okr.ui.main.enterprise.JoinEnterpriseActivity
import org.jetbrains.anko.startActivity

/**
 * 根据用户所属企业状态跳转相应页面
 * @param hasBusiness    当前企业状态
 * @param onSuccess 跳转后回调
 */
fun Context.loginSplashStartActivity(
    hasBusiness: Int,
    onSuccess: (finish : Boolean) -> Unit
) {
    val configStore = ConfigStore
    // The code is stored even when it matches no branch below.
    configStore.putInt("hasBusiness", hasBusiness)
    when (hasBusiness) {
        //没有数据 - 引导用户创建企业/邀请用户或加入
        0 -> {
            startActivity<CreateEnterprisePreviewActivity>()
            onSuccess(true)
        }
        //正常状态: 一家企业/多家企业
        1 -> {
            startActivity<MainTabActivity>()
            // Only status 1 reports false; every other value, including unknown ones, reports
            // true.
            onSuccess(false)
        }
        //无企业邀请/申请一个企业
        2, 3 -> {
            startActivity<JoinEnterpriseActivity>()
            onSuccess(true)
        }
        4 -> {
            startActivity<LoginAccountActivity>()
            configStore.putInt("hasBusiness", 4)
            onSuccess(true)
        }
        else -> {
            onSuccess(true)
        }
    }
}

fun Context.loginStartActivity(hasBusiness: Int) {
    val configStore = ConfigStore
    configStore.putInt("hasBusiness", hasBusiness)
    when (hasBusiness) {
        //没有数据 - 引导用户创建企业/邀请用户或加入
        0 -> {
            startActivity<CreateEnterprisePreviewActivity>()
        }
        //正常状态: 一家企业/多家企业
        1 -> {
            // Finishes every activity in ActivityStack before opening MainTabActivity.
            ActivityStack.instance.finishAllActivities()
            startActivity<MainTabActivity>()
        }
        //无企业邀请/申请一个企业
        2, 3 -> {
            startActivity<JoinEnterpriseActivity>()
        }
        else -> {
        }

    }
}
