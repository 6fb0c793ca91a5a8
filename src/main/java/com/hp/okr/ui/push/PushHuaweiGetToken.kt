/*
 * Obtains and clears the Huawei push token and turns on push delivery. getToken starts a worker
 * thread that reads the app id from the AGConnect config, fetches the token and stores it both in
 * the shared token field and through PushManager. It then subscribes to the "hw_notification"
 * topic and turns on push, and each request reports to a logging callback. MyReceiver fills the
 * same field from an "onNewToken" broadcast, and deleteToken removes the token on its own worker
 * thread.
 */
package com.hp.okr.ui.push

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.hp.core.util2.Logger
import com.hp.okr.network.api.OnActionListener
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging

/**
 * Description:华为推送前端处理
 */
object PushHuaweiGetToken {

    //token
    private var token = ""

    /**
     * 多线程获取 token
     */
    class GetTokenThread(private val activity: Activity) : Thread() {
        override fun run() {
            try {
                val appId =
                    AGConnectServicesConfig.fromContext(activity).getString("client/app_id")
                // The field is assigned only if this call returns; on any exception it keeps its
                // previous value.
                token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM")
                PushManager.setDeviceToken(token)
                Logger.w("getToken =$token")
            } catch (e: Exception) {
                Logger.w("getToken failed=$e")
            }
        }
    }


    /**
     * 多线程删除 token
     */
    class DeleteTokenThread(private val activity: Activity) : Thread() {
        override fun run() {
            try {
                //删除token
                val appId =
                    AGConnectServicesConfig.fromContext(activity).getString("client/app_id")
                HmsInstanceId.getInstance(activity).deleteToken(appId, "HCM")
                Logger.i("华为用户退出登录清理TOKEN==", "deleteToken success.")
            } catch (e: ApiException) {
                Logger.d("华为用户退出登录清理TOKEN==", "deleteToken failed." + e)
            }
        }
    }


    /**
     * 删除token
     */
    fun deleteToken(activity: Activity) {
        //删除token
        DeleteTokenThread(activity).start()
    }

    /**
     * 初始化 module 推送
     */
    fun getToken(activity: Activity) {
        //获取token
        GetTokenThread(activity).start()

        //订阅主题
        try {
            // The subscription and turnOnPush are requested at once, without waiting for the token
            // thread. Their outcomes arrive later on the callbacks, so these catch blocks only see
            // exceptions thrown while the tasks are being created.
            HmsMessaging.getInstance(activity)
                .subscribe("hw_notification").addOnCompleteListener(SubscribeTopicCallback)
        } catch (e: Exception) {
            Logger.w("订阅主题失败 failed: exception=${e.message}")
        }
        //打开通知推送通知栏
        try {
            HmsMessaging.getInstance(activity)
                .turnOnPush().addOnCompleteListener(TurnOnPushCallback)
        } catch (e: Exception) {
            Logger.w("打开通知推送栏失败 failed： exception=${e.message}")
        }
    }

    /**
     * * 订阅主题回调
     */
    object SubscribeTopicCallback : OnCompleteListener<Void?> {
        /**
         * This listener holds no state, so every getToken call can share the same instance.
         */
        override fun onComplete(task: Task<Void?>) {
            if (task.isSuccessful) {
                Logger.w("订阅主题成功")
            } else {
                Logger.w("订阅主题失败 failed: ret=${task.exception.message}")
            }
        }
    }

    /**
     * 打开通知推送栏回调
     */
    object TurnOnPushCallback : OnCompleteListener<Void?> {
        override fun onComplete(task: Task<Void?>) {
            if (task.isSuccessful) {
                Logger.w("打开通知推送栏成功")
            } else {
                Logger.e("打开通知推送栏失败 failed: ret=${task.exception.message}")
            }
        }
    }

    /**
     * 广播接收初始华为token值
     */
    class MyReceiver : BroadcastReceiver() {
        /**
         * The listener is optional; without one, a received token is still stored and passed to
         * PushManager, just with no further notification.
         */
        private var listener: OnActionListener? = null
        fun setListener(listener: OnActionListener) {
            this.listener = listener
        }

        override fun onReceive(context: Context, intent: Intent) {
            val bundle: Bundle? = intent.extras
            // Broadcasts without a "msg" string are ignored entirely.
            if (bundle != null && bundle.getString("msg") != null) {
                val method = bundle.getString("method")
                // Only the first token is taken. Once token is non-empty, whether set here or by
                // GetTokenThread, later onNewToken broadcasts neither replace it nor call the
                // listener.
                if (TextUtils.isEmpty(token) && "onNewToken" == method) {
                    token = bundle.getString("msg") as String
                    PushManager.setDeviceToken(token)
                    listener?.onAction()
                }
                // This is logged for every broadcast carrying "msg", even when the token was not
                // updated.
                Logger.w("onNewToken==${token}")
            }
        }
    }
}
