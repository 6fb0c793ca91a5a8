/*
 * Keeps an IM login alive in the background. Bound clients call ServiceBinder.login, which logs in
 * through ImManager and, on failure, schedules another login three seconds later. onStartCommand
 * registers two receivers: one disconnects IM when the reported network state is neither Wi-Fi nor
 * mobile connected, and one logs in again with the session user's IM account when the screen turns
 * on. onDestroy releases both receivers, the bus subscription and the pending Rx work.
 */
package com.hp.goalgo.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import com.hp.common.event.EmptyMarker
import com.hp.core.rxbus.RxBus
import com.hp.core.util2.Logger
import com.hp.goalgo.im.ImManager
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.receiver.NetChangeReceiver
import com.hp.goalgo.receiver.ScreenOnReceiver
import com.hp.goalgo.session.UserSession
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 *
 * 消息服务（IM消息）
 */
class ImService : Service() {

    private val binder = ServiceBinder()

    /**
     * Holds the current login request. Each login call disposes the previous one first, so only
     * the latest attempt can deliver callbacks.
     */
    private var disposable: Disposable?=null

    /**
     * Holds the latest pending three-second retry timer, which onDestroy disposes so that retry
     * cannot fire after the service is gone.
     */
    private var retryDisposable: Disposable?=null

    private lateinit var netChangeReceiver: NetChangeReceiver

    private lateinit var screenOnReceiver: ScreenOnReceiver

    /**
     * Read from UserSession only once, on first use, so later session changes are not seen here.
     */
    private val userInfo:UserInfo? by lazy {
        UserSession.getInstance().getUserInfo2()
    }

    inner class ServiceBinder : Binder() {
        /**
         * Reset to 0 by the success callback and increased just before each timed retry.
         */
        private var retryCount = 0

        @SuppressLint("CheckResult")
        fun login(account: String, password: String = "YOUR_IM_PASSWORD") {

            Logger.e("--------service login---------")
            disposable?.dispose()
            // On success the counter is cleared. On failure a timer calls login again with the
            // same credentials, so attempts repeat every 3 seconds until one succeeds or the
            // subscriptions are disposed.
            disposable = ImManager.factory.get().login(account, password, {
                retryCount = 0
            }, {
                // 登录失败后每 3 秒重试
                val count = Long.MAX_VALUE
                if (retryCount < count) {
                    retryDisposable = Observable.timer(3, TimeUnit.SECONDS)
                        .subscribe {
                            retryCount++
                            login(account, password)
                        }
                }
            })

        }


    }

    private fun registerNetChangeReceiver() {
        // The receiver object is created once, and later calls reuse it.
        if (!::netChangeReceiver.isInitialized) {
            netChangeReceiver = NetChangeReceiver {
                if (it == "WIFI_CONNECTED" || it == "MOBILE_CONNECTED") {
                } else {
                    //注销
                    ImManager.factory.get().disconnect()
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        (netChangeReceiver).let {
            this.registerReceiver(netChangeReceiver, intentFilter)
        }
    }

    /**
     *  手机亮屏
     */
    private fun registerScreenOnReceiver() {
        if (!::screenOnReceiver.isInitialized) {
            screenOnReceiver = ScreenOnReceiver {
                // Nothing is logged in when the user or its imAccount is null.
                val userInfo = this@ImService.userInfo
                userInfo?.imAccount?.let {
                    binder.login(it)
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction( "android.intent.action.SCREEN_ON")
        (screenOnReceiver).let {
            this.registerReceiver(screenOnReceiver, intentFilter)
        }
    }


    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onDestroy() {
        // This check is needed because onDestroy can run before onStartCommand has created the
        // receivers, and reading an uninitialized lateinit property throws.
        if (::netChangeReceiver.isInitialized)
            unregisterReceiver(netChangeReceiver)
        if (::screenOnReceiver.isInitialized)
            unregisterReceiver(screenOnReceiver)
        RxBus.EventBus.getBus().unregister(this)
        retryDisposable?.dispose()
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        registerNetChangeReceiver()
        registerScreenOnReceiver()
        RxBus.EventBus.getBus().subscribe(this, EmptyMarker::class.java) {
        }


        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
    }
}
