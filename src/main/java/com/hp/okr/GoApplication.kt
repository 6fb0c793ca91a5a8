/*
 * Application subclass that starts the app's libraries when the process starts and tracks whether
 * any of its activities are visible. onCreate runs in a fixed order: component-call switches,
 * crash and upgrade reporting, chat database setup in the background, WeChat API registration,
 * push setup, the map SDK with BD09LL coordinates, and finally the activity lifecycle callbacks.
 * The activityCount field is raised in onActivityStarted and lowered in onActivityStopped. The app
 * clears its notifications when the count goes from 0 to 1 and writes the app badge when the count
 * returns to 0. Destroying MainTabActivity closes the shared websocket.
 */
package com.hp.okr

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.multidex.MultiDex
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.hp.common.CommonApplication
import com.hp.common.dao.ChatDao
import com.hp.common.selector.ConfigStore
import com.hp.common.socket.WebSocketHelper
import com.hp.common.util2.BadgeHelper
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.ui.push.PushManager
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.message.PushAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoApplication : CommonApplication() {
    /**
     * 从开启以来实际没有关闭的Activity个数
     */
    var activityCount = 0

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed right after super.attachBaseContext so that classes in secondary dex files can
        // be loaded before onCreate starts the libraries.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        initComponentConfig()
        initBugly()
        initAppBaseData()
        registerWxApi()
        PushManager.init(this)
        PushAgent.getInstance(this).onAppStart()
        //init map sdk
        SDKInitializer.initialize(this)
        //设置使用的坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL)
        registerLifecycleCallbacks()
    }

    private fun initAppBaseData() {
        // ChatDao.init runs on the IO dispatcher, so onCreate returns without waiting for it to
        // finish.
        CoroutineScope(Dispatchers.IO).launch {
            ChatDao.init(this@GoApplication)
        }
    }

    private fun initComponentConfig() {
        // All three switches are off: no verbose logging, no debug mode and no cross-process
        // component calls.
        com.billy.cc.core.component.CC.enableVerboseLog(false)
        com.billy.cc.core.component.CC.enableDebug(false)
        com.billy.cc.core.component.CC.enableRemoteCC(false)
    }

    private fun initBugly() {
        // These Beta flags are set before Bugly.init. Upgrade support is initialised, but there is
        // no automatic upgrade check, no automatic download on wifi, no APK info display and no
        // hotfix.
        Beta.autoInit = true
        Beta.autoCheckUpgrade = false
        Beta.canShowApkInfo = false
        Beta.autoDownloadOnWifi = false
        Beta.enableHotfix = false
        // The last argument turns Bugly's debug mode off.
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    private fun registerWxApi() {
        // The last argument asks the WeChat SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)

        val intent = IntentFilter()
        intent.addAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        // Each time the refresh action in the filter above is broadcast, the receiver registers
        // the same app id again on the existing wxApi handle.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                wxApi?.registerApp("YOUR_WECHAT_APP_ID")
            }
        }
        registerReceiver(receiver, intent)
    }

    /**
     * Cancels every notification the app has posted, for any trim level; the level is not checked.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancelAll() // 内存低的时候取消通知
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Only the destruction of MainTabActivity closes the websocket; other activities
                // leave it connected.
                if (activity is MainTabActivity) {
                    //app销毁时断开长链接
                    WebSocketHelper.CommonManagerHolder.getInstance().disconnect()
                }
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityStarted(activity: Activity?) {
                // Moving between activities never reaches 0, because the next activity starts
                // before the previous one stops. For example, A starts (1), B starts (2), A stops
                // (1). Pressing home then stops B (0).
                activityCount++
                //防止应用回到前台之后，通知一直存在
                if (activityCount == 1 && activity != null) {
                    // Runs only on the 0→1 step, which is when the app comes back to the
                    // foreground.
                    cancelNotifications(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                if (activityCount == 0) {
                    // When the last visible activity stops, the badge is set to the unread total
                    // stored under "unReadCountAll".
                    BadgeHelper.setBadgeCount(activity, ConfigStore.getInt("unReadCountAll"))
                }
            }
        })
    }

    /**
     * Stays null until registerWxApi runs in onCreate.
     */
    private var wxApi: IWXAPI? = null

    companion object {
        /**
         * Kept in the companion so that code outside the lifecycle callbacks can clear all
         * notifications through any activity.
         */
        fun cancelNotifications(mActivity: Activity) {
            val notificationManager = mActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.cancelAll()
        }
    }
}
