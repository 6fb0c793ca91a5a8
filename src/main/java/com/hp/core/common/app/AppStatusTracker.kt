/*
 * Singleton that tracks whether the app is in the background. On first access it registers itself
 * for activity lifecycle callbacks on the application held by AppConfig, so AppConfig.init must
 * run before INSTANCE is touched. Start and stop events count the started activities, and resume
 * and stop events mark the foreground state. A stop time is recorded when the count reaches zero.
 * isBackground only reports true after setScreenState(1), which also registers a screen-off
 * receiver; a screen-off broadcast sets the flag, and a resume clears it.
 */
package com.hp.core.common.app

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

//应用程序状态跟踪器
class AppStatusTracker private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Incremented on start and decremented on stop; a value of zero or less marks the moment the
     * app went to the background.
     */
    private var activityCount = 0

    private var inForeground = false

    private var screenOff = false

    private var screenReceiver: ScreenOffReceiver? = null

    /**
     * Stays -1 until setScreenState is called; only the value 1 enables detection in isBackground
     * and keeps the screen-off receiver registered.
     */
    private var screenState = -1

    /**
     * 0 means there is no stop time. It is set when the last activity stops and cleared on resume.
     */
    private var backgroundTime = 0L

    companion object {
        val INSTANCE: AppStatusTracker by lazy { SingletonHolder.getInstance() }
    }


    /**
     * 延迟初始化持有者类。
     */
    private object SingletonHolder {
        private val instance = AppStatusTracker()

        fun getInstance(): AppStatusTracker {
            return instance
        }

    }


    /**
     * Registration happens in the constructor, so events from before the first INSTANCE access are
     * missed and activityCount starts at 0 even if activities are already started.
     */
    init {
        AppConfig.getApplication().registerActivityLifecycleCallbacks(this)
    }


    /**
     * 获取当前应用是否在后台
     */
    fun isBackground(): Boolean {
        // 判断是否锁屏
        return if (screenState == 1) {
            // 不在前台界面:后台
            if (!inForeground) {
                // 只要锁屏机在后台
                if (screenOff) {
                    // Otherwise the app needs a stop time more than 5,000,000 ms old. For example,
                    // a check 4,000,000 ms after the stop gives false, and a check 6,000,000 ms
                    // after gives true.
                    true
                } else {
                    // 锁定后的时间是否达到关于后切换后台的时间
                    backgroundTime != 0L && System.currentTimeMillis() - backgroundTime > 5000000
                }
            } else {
                // 在前台界面:前台
                false
            }
        } else false
    }


    /**
     * 获取屏幕状态
     */
    fun getScreenState(): Int {
        return screenState
    }


    /**
     * Repeated calls with 1 register the receiver only once because of the null check; any other
     * value unregisters it and makes isBackground return false.
     */
    fun setScreenState(state: Int) {
        screenState = state
        if (state == 1) {
            if (screenReceiver == null) {
                screenReceiver = ScreenOffReceiver()
                AppConfig.getApplication().registerReceiver(screenReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
            }
        } else {
            if (screenReceiver != null) {
                AppConfig.getApplication().unregisterReceiver(screenReceiver)
                screenReceiver = null
            }
        }
    }


    fun setScreenOff(screenOff: Boolean) {
        this.screenOff = screenOff
    }

    override fun onActivityResumed(activity: Activity?) {
        inForeground = true
        // Resuming clears the screen-off flag and the stop time, so isBackground returns false
        // until the next stop.
        screenOff = false
        backgroundTime = 0L
    }

    override fun onActivityStarted(activity: Activity?) {
        activityCount++
    }

    override fun onActivityStopped(activity: Activity?) {
        // inForeground drops on every stop, even while another activity is still started; the stop
        // time is recorded only when the count reaches zero.
        inForeground = false
        activityCount--
        if (activityCount <= 0) {
            inForeground = false
            backgroundTime = System.currentTimeMillis()
        }
    }

    override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        //这里不做任何处理
    }

    override fun onActivityDestroyed(activity: Activity?) {
        //这里不做任何处理
    }

    override fun onActivityPaused(activity: Activity?) {
        //这里不做任何处理
    }

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
        //这里不做任何处理
    }


    private inner class ScreenOffReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                // Uses INSTANCE rather than the enclosing object; because the constructor is
                // private and only the holder creates a tracker, both refer to the same singleton.
                AppStatusTracker.INSTANCE.setScreenOff(true)
            }
        }
    }


}
