/*
 * Keeps an IM login alive for the session user while the service runs. onStartCommand registers a
 * connectivity receiver and a screen-on receiver, and each calls the binder's login with the
 * user's IM account. The connectivity receiver disconnects on any status other than a Wi-Fi or
 * mobile connection. login replaces the current client subscription and, on failure, schedules
 * another attempt after 3 seconds. The shared imClient and retry subscriptions are released in
 * onDestroy.
 */
package com.hp.okr.service

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Binder
import android.os.IBinder
import com.hp.common.event.EmptyMarker
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.okr.session.UserSession
import com.hp.okr.im.ImManager
import com.hp.okr.receiver.NetChangeReceiver
import com.hp.okr.receiver.ScreenOnReceiver
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * im服务
 */
class ImService : Service() {
    private var netChangeReceiver: NetChangeReceiver? = null
    private var screenOnReceiver: ScreenOnReceiver? = null
    /**
     * Holds the current login subscription; retry holds the pending 3-second timer that starts the
     * next attempt.
     */
    private var imClient: Disposable? = null
    private var retry: Disposable? = null

    inner class ImServiceBinder : Binder() {
        /**
         * Set to 0 when a login succeeds and raised by one before each retried attempt.
         */
        private var retryCount = 0

        /**
         * 登陆
         * @param account 账号
         * @param password 密码
         */
        fun login(account: String, password: String = "IM_DEFAULT_PASSWORD"): Unit = run {
            Logger.e("--------service login---------")
            // Disposing the previous login first leaves a single login subscription active when
            // network and screen events call login repeatedly.
            imClient?.dispose()
            imClient = ImManager.getOrCreate().login(account, password, {
                retryCount = 0
            }, {
                // 失败后3秒重试
                if (retryCount < Long.MAX_VALUE) retry = Observable.timer(3, TimeUnit.SECONDS).subscribe {
                    retryCount += 1
                    // The retry calls login again with the same credentials, so each failure
                    // schedules a new timer and overwrites retry with it.
                    login(account, password)
                }
            })
        }
    }

    private val binder = ImServiceBinder()
    /**
     * by lazy reads the session user once, on the first receiver event, and later logins reuse
     * that value.
     */
    private val userInfo by lazy { UserSession.getInstance().userInfo }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        netChangeReceiver?.let { unregisterReceiver(it) }
        screenOnReceiver?.let { unregisterReceiver(it) }
        // Removes the RxBus subscription that onStartCommand registers on this service.
        RxBus.getInstance().unregister(this)
        retry?.dispose()
        imClient?.dispose()
        super.onDestroy()
    }

    /**
     * 注册网络广播接受者
     */
    private fun registerNetChangeReceiver() {
        // The receiver is created and registered only once, even if onStartCommand runs again.
        if (netChangeReceiver == null) {
            netChangeReceiver = NetChangeReceiver {
                when (it) {
                    "WIFI_CONNECTED",
                    "MOBILE_CONNECTED" -> {
                        // No login is attempted when the user info or its IM account is null.
                        userInfo?.imAccount?.let(binder::login)
                    }
                    else -> {
                        ImManager.getOrCreate().disconnect()
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(netChangeReceiver, filter)
        }
    }

    /**
     * 注册亮屏广播接收者
     */
    private fun registerScreenOnReceiver() {
        if (screenOnReceiver == null) {
            screenOnReceiver = ScreenOnReceiver {
                // Turning the screen on triggers a fresh login, which first disposes any login
                // still in progress.
                userInfo?.imAccount?.let(binder::login)
            }
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_ON)
            registerReceiver(screenOnReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        registerNetChangeReceiver()
        registerScreenOnReceiver()
        // Unlike the receivers, this subscription has no guard and is made on every start command.
        RxBus.getInstance().subscribe(this, EmptyMarker::class.java) {
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
