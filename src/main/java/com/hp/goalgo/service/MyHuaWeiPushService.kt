package com.hp.goalgo.service

import android.content.Intent
import com.hp.core.util2.Logger
import com.hp.goalgo.ui.push.PushMessageHandler
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.push.SendException
import org.json.JSONObject

/**
 * Turns HMS push callbacks into "push_tag" broadcasts for this app. "method" names the callback
 * and "msg" holds its payload.
 */
class MyHuaWeiPushService : HmsMessageService() {

    override fun onMessageReceived(p0: RemoteMessage?) {
        super.onMessageReceived(p0)
        Logger.e("收到华为推送")
        val data = p0!!.data ?: throw NullPointerException()
        if (data!!.isNotEmpty()) {
            // The payload must be a JSON object, or this throws JSONException.
            val jsonObject = JSONObject(data.toString())
            Logger.e("收到华为推送")
            // optInt counts a missing key as 0. For example, 2 unread reports and 1 unread
            // approval with the other keys absent gives "3".
            val count = jsonObject.optInt("notReadReportCount")+jsonObject.optInt("notReadApprovalCount")+
                    jsonObject.optInt("notReadWorkReportCount")+jsonObject.optInt("unConfirmedMeetingCount")+
                    jsonObject.optInt("notReadPublicCount")
            val intent = Intent()
            intent.action = "push_tag"
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(packageName)
            intent.putExtra("method", "onMessageSent")
            intent.putExtra("msg", count.toString())
            sendBroadcast(intent)
        }
        p0!!.notification?.apply {
            Logger.e(this.toString())
        }
    }

    override fun onMessageSent(s: String?) {
        super.onMessageSent(s)
        val intent = Intent()
        intent.action = "push_tag"
        intent.setPackage(packageName)
        intent.putExtra("method", "onMessageSent")
        intent.putExtra("msg", s)
        sendBroadcast(intent)
    }

    override fun onNewToken(s: String?) {
        super.onNewToken(s)
        try {
            // A null token is neither stored nor broadcast.
            if (s == null) return
            // The token is stored before the broadcast goes out, so receivers that read
            // PushMessageHandler.token already see it.
            PushMessageHandler.token = s
            Logger.e("getToken success")
            val intent = Intent()
            intent.action = "push_tag"
            intent.setPackage(packageName)
            intent.putExtra("method", "onNewToken")
            intent.putExtra("msg", s)
            sendBroadcast(intent)
        } catch (e: Exception) {
            Logger.e("getToken failed= $e")
        }

    }

    override fun onSendError(s: String?, e: Exception?) {
        super.onSendError(s, e)
        val intent = Intent()
        intent.action = "push_tag"
        intent.setPackage(packageName)
        intent.putExtra("method", "onSendError")
        intent.putExtra(
            "msg",
            s.toString() + "onSendError called, message id:" + s + " ErrCode:" + (e as SendException).errorCode + " message:" + e.message
        )
        sendBroadcast(intent)
    }
}
