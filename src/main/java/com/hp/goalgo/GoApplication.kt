/*
 * Application subclass that holds an optional WeChat API handle, plus a static helper that cancels
 * all of this app's shown notifications.
 */
package com.hp.goalgo

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import com.hp.common.CommonApplication
import com.tencent.mm.opensdk.openapi.IWXAPI

class GoApplication : CommonApplication() {

    companion object {

        /**
         * Does nothing when the notification service lookup returns null.
         */
        fun cancelAllNotifications(mActivity: Activity) {
            (mActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancelAll()
        }
    }

    var wxApi: IWXAPI? = null

}
