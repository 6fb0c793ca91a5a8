/*
 * Activity and context helpers that cancel a tagged notification and route the user after login by
 * the hasBusiness code, which is first saved to ConfigStore.
 */
package com.hp.goalgo.ext

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import com.hp.common.selector.ConfigStore
import com.hp.core.common.manager.ActivityStack
import com.hp.goalgo.ui.main.MainTabActivity
import com.hp.goalgo.ui.main.enterprise.CreateEnterprisePreviewActivity
import com.hp.goalgo.ui.main.enterprise.JoinEnterpriseActivity
import org.jetbrains.anko.startActivity

fun Activity.cancelNotification(id: Int) {
    val nm: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The id doubles as the tag, so only a notification posted with the id's decimal string as its
    // tag is cancelled.
    nm.cancel(id.toString(), id)
}

fun Context.loginSplashStartActivity(hasBusiness: Int) {
    ConfigStore.put("hasBusiness", hasBusiness)
    // 0 opens the enterprise creation preview, 1 the main tabs, and 2 or 3 the join screen; any
    // other value only saves the code.
    when (hasBusiness) {
        0 -> startActivity<CreateEnterprisePreviewActivity>()
        1 -> startActivity<MainTabActivity>()
        2,3 -> startActivity<JoinEnterpriseActivity>()
    }
}
fun Context.loginStartActivity(hasBusiness: Int) {
    ConfigStore.put("hasBusiness", hasBusiness)
    when (hasBusiness) {
        0 -> startActivity<CreateEnterprisePreviewActivity>()
        1 -> {
            startActivity<MainTabActivity>()
            // Unlike the splash variant, opening the main tabs is followed by ActivityStack's
            // finishAllActivities.
            ActivityStack.getLazyInstance().finishAllActivities()
        }
        2,3 -> startActivity<JoinEnterpriseActivity>()
    }
}
