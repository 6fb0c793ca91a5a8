/*
 * Reconnects to the XMPP server after the connection closes, either normally or on error. Each
 * close schedules a ConnectTimeTask on reConnectTimer to run after 3 seconds. The task logs in
 * again through ImManager, and on failure it schedules itself again, so retries repeat every 3
 * seconds until a login succeeds. Success replaces and cancels the timer and posts
 * SmackStatus(true), and each failure posts SmackStatus(false).
 */
package com.hp.okr.messagetype

import com.hp.common.model.entity.SmackStatus
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.okr.session.UserSession
import com.hp.okr.im.ImManager
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.XMPPConnection

class ReconnectListener : ConnectionListener {

    /**
     * 定时器
     */
    @Volatile
    private var reConnectTimer = Timer()
    /**
     * 延迟重连 3 秒
     */
    private val reConnectDelayMs = 3000L
    /**
     * 用户登录订阅
     */
    private var reconnectSubscription: Disposable? = null

    override fun authenticated(connection: XMPPConnection, resumed: Boolean) {
        Logger.e("----authenticated----")
    }

    override fun connected(connection: XMPPConnection) {
        Logger.e("----connected----")
    }

    override fun connectionClosed() {
        Logger.e("----connectionClosed----")

        reConnectTimer.schedule(ConnectTimeTask(), reConnectDelayMs)
    }

    override fun connectionClosedOnError(e: Exception?) {
        Logger.e("----connectionClosedOnError----")

        reConnectTimer.schedule(ConnectTimeTask(), reConnectDelayMs)
    }

    inner class ConnectTimeTask : TimerTask() {
        override fun run() {
            // 重连方案：断线之后每隔 3 秒重连一次，重连成功则停止重试
            val userInfo = UserSession.getInstance().userInfo
            if (userInfo != null) {
                val su = userInfo.imAccount
                if (!su.isNullOrEmpty()) {
                    // 判断是否有登录，没登录就去登录
                    if (!ImManager.getOrCreate().isLoggedIn()) {
                        Logger.e("----断线重连中----")
                        // Disposing the previous login subscription keeps at most one login
                        // attempt tracked at a time.
                        reconnectSubscription?.dispose()
                        // On success, the new Timer is assigned before the old one is cancelled. A
                        // cancelled Timer throws IllegalStateException on schedule, so later
                        // closes must find a live timer.
                        reconnectSubscription = ImManager.getOrCreate().login(
                            su,
                            success = {
                                val oldTimer = reConnectTimer
                                reConnectTimer = Timer()
                                oldTimer.cancel()
                                RxBus.getInstance().post(SmackStatus(true))
                            },
                            fail = {
                                reConnectTimer.schedule(ConnectTimeTask(), reConnectDelayMs)
                                RxBus.getInstance().post(SmackStatus(false))
                            }
                        )
                    }
                }
            }
        }
    }

}
