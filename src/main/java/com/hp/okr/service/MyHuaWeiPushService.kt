/*
 * Handles HMS push callbacks and relays them inside the app as broadcasts. Each broadcast uses the
 * action "push_tag", is limited to this package, and carries "method" and "msg" extras. A data
 * message is parsed as JSON, and the sum of five unread counters becomes msg. A new token is
 * stored in PushManager before it is broadcast. Upstream send success and send failure are
 * broadcast with the message id.
 */
package com.hp.okr.service

import android.content.Intent
import com.hp.core.util2.Logger
import com.hp.okr.ui.push.PushManager
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.push.SendException
import org.json.JSONObject

/**
 * 华为推送
 */
class MyHuaWeiPushService : HmsMessageService() {
    /**
     * Action shared by every broadcast this service sends, and setPackage on each one keeps
     * delivery inside this app.
     */
    private val  action="push_tag"
    /**
     * 当推送消息到达时回调此方法，参数说明：
     * message：有两种，一种是data消息，一种是notification消息；一般透传的是data消息，是用户自定义kv格式的消息结构体，通过message.getData()获取；
     * notification消息是HMS SDK自动根据用户填写的内容弹出通知消息，如果消息到达后，应用不处理，则弹到通知栏上，点击拉起应用，应用可通过
     * getIntent().getExtra()获取透传数据；
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Logger.e("收到华为推送")
        val data = message?.data
        if (data?.length!! > 0) {
            // The data payload is read as a JSON object, and JSONObject throws on text that is not
            // a valid object.
            val jsonInfo = JSONObject(data.toString())
            Logger.e("收到华为推送")
            // optInt gives 0 for a missing or non-numeric key, so
            // {"notReadReportCount":2,"notReadPublicCount":3} sums to 5.
            val count =
                jsonInfo.optInt("notReadReportCount")+
                jsonInfo.optInt("notReadApprovalCount")+
                jsonInfo.optInt("notReadWorkReportCount")+
                jsonInfo.optInt("unConfirmedMeetingCount")+
                jsonInfo.optInt("notReadPublicCount")
            val intent = Intent()
            intent.action = action
            intent.putExtra("method", "onMessageSent")
            // The summed count travels as a string in the msg extra.
            intent.putExtra("msg", count.toString() + "")
            intent.setPackage(packageName)
            sendBroadcast(intent)
        }
        // The notification payload is only logged here.
        val notification = message?.notification
        notification?.let {
            Logger.e(it.toString())
        }
    }

    /**
     * 当message upstream消息发送成功时回调此方法
     *
     * @param msgId msgId是应用在发送消息前调用RemoteMessage.Builder.setMessageId方法设置的值
     */
    override fun onMessageSent(msgId: String?) {
        super.onMessageSent(msgId)
        val intent = Intent()
        intent.action = action
        intent.putExtra("method", "onMessageSent")
        intent.putExtra("msg", msgId)
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }

    /**
     * token更新时会调用此方法
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        token?.let {
            try {
                // The token is stored first, and if storing throws, the catch logs the error and
                // no broadcast is sent.
                PushManager.setDeviceToken(it)
                Logger.e("getToken success")
                val intent = Intent()
                intent.action = action
                intent.putExtra("method", "onNewToken")
                intent.putExtra("msg", token)
                intent.setPackage(packageName)
                sendBroadcast(intent)
            } catch (e: Exception) {
                Logger.e("getToken failed= $e")
            }
        }

    }

    /**
     * 当使用HMS
     * SDK发送message upstream消息失败时回调此方法，可能失败的原因是Msg
     * Rtt超过了TTL仍然无法发送成功，或者HMS SDK判断当前上行消息非法，可以根据ErrCode来分析失败原
     * 因
     */
    override fun onSendError(msgId: String?, exception: Exception?) {
        super.onSendError(msgId, exception)
        val intent = Intent()
        intent.action = action
        intent.putExtra("method", "onSendError")
        intent.putExtra(
            "msg",
            msgId + "onSendError called, message id:" + msgId + " ErrCode:" + (exception as SendException).errorCode + " message:" + exception.message
        )
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }
}
