/*
 * On any broadcast it receives, registers the app with WeChat through the application's API
 * handle; it skips this while that handle is null.
 */
package com.hp.goalgo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RegToWxReceiver(private val application: GoApplication) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // 将该app注册到微信
        application.wxApi?.registerApp("YOUR_WECHAT_APP_ID")
    }
}
