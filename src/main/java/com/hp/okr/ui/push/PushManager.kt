/*
 * Turns incoming push messages into app notifications and RxBus events. init registers a message
 * handler and a click handler with the push agent. The message handler either parses a message at
 * once through handleMessage or launches SplashActivity with its raw JSON, and a tapped
 * notification opens PushActivity. handleMessage drops messages whose last login is out of range,
 * routes the rest by noticeType to a per-type handler that calls
 * NotificationHelper.dispatchNotification, then counts them in ConfigStore's notificationNum.
 */
package com.hp.okr.ui.push

import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import com.google.gson.GsonBuilder
import com.hp.common.model.entity.RemovePending
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.selector.ConfigStore
import com.hp.core.common.app.AppStatusTracker
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.okr.session.UserSession
import com.hp.okr.helper.NotificationHelper
import com.hp.okr.model.entity.StateModel
import com.hp.okr.ui.splash.SplashActivity
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.jetbrains.anko.startActivity
import org.json.JSONObject

object PushManager {

    /**
     * Hands the message and click handlers below to the push agent.
     */
    fun init(application: Application) {
        // Both handlers are object properties, initialized when PushManager is first accessed, so
        // they exist by the time init runs.
        PushAgent.getInstance(application).setMessageHandler(messageHandler)
        PushAgent.getInstance(application).setNotificationClickHandler(clickHandler)
    }

    //华为token
    fun getDeviceToken(): String = PushTokenHolder.getToken()

    fun setDeviceToken(token: String) {
        PushTokenHolder.setToken(token)
    }

    private val messageHandler = object : UmengMessageHandler() {
        override fun dealWithCustomMessage(context: Context, message: UMessage) {
            super.dealWithCustomMessage(context, message)
        }

        // Runs for each incoming push; parsing is a side effect, and the return value is always
        // the default notification from super.
        override fun getNotification(
            context: Context,
            message: UMessage
        ): Notification {
            Logger.i("在线推送 json：${message.custom}")
            // The message is handled directly only when screenState is not -1 and the app process
            // is running. Otherwise SplashActivity receives the message JSON (custom) as the "message" extra.
            if (AppStatusTracker.INSTANCE.getScreenState() != -1) {
                val packageName: String = context.packageName
                if (isAppProcessRunning(context, packageName)) {
                    // Only this branch parses here; the SplashActivity branches pass custom
                    // unparsed and leave notificationNum unchanged.
                    handleMessage(context, message)
                } else {
                    context.startActivity(
                        Intent(context, SplashActivity::class.java)
                            .putExtra("message", message.custom)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            } else {
                context.startActivity(
                    Intent(context, SplashActivity::class.java)
                        .putExtra("message", message.custom)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            return super.getNotification(context, message)
        }
    }

    private val clickHandler = object : UmengNotificationClickHandler() {
        override fun dealWithCustomAction(
            context: Context,
            msg: UMessage
        ) {
            // The click path forwards msg.extra["message"], whereas getNotification forwards
            // message.custom, so the two activities get their JSON from different fields.
            val intent = Intent(context, PushActivity::class.java)
            intent.putExtra("message", msg.extra["message"])
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Logger.i("走这：1")
            context.startActivity(intent)
        }
    }

    /**
     * 消息解析
     */
    private fun handleMessage(context: Context, message: UMessage) {

        // custom must hold a JSON object; otherwise the org.json constructor throws JSONException
        // before any notification or counter update.
        val json = JSONObject(message.custom)
        Logger.i("收到json：$json")
        // A failed login check drops the message entirely, including the notificationNum update
        // below.
        if (!isRecentlyActive()) return
        // optInt returns 0 for a missing or non-numeric noticeType, and 0 is in the simple-message
        // list, so such messages are still shown.
        val noticeType = json.optInt("noticeType")

        // Type 84 is nested three deep: content is a JSON string whose message field is another
        // JSON string, whose mucContent field is the ThemeDiscuss JSON given to gson.
        if (noticeType == 84) {
            val theme = json.optString("content")
            val mucContent = JSONObject(JSONObject(theme).optString("message"))
            val themeDiscuss =
                GsonBuilder().create()?.fromJson<ThemeDiscuss>(
                    mucContent.optString("mucContent"),
                    ThemeDiscuss::class.java
                )
            val title = message.title
            // Only this branch and 5300 replace a null text with "新消息"; the other branches pass
            // message.text as is.
            handleDiscussMessage(context, json, title, message.text ?: "新消息", noticeType, themeDiscuss)
        } else if (noticeType == 5300) {
            val content = json.optString("content")
            val mobileData = JSONObject(content).optString("mobileData")
            val stateModel =
                GsonBuilder().create()?.fromJson<StateModel>(mobileData, StateModel::class.java)
            val title = message.title
            // If gson yields null, handleMobileData neither notifies nor posts.
            handleMobileData(context, json, title, message.text ?: "新消息", noticeType, stateModel)
        } else if (noticeType == 0 || noticeType == 5 || noticeType == 6 || noticeType == 50 ||
            noticeType == 20 || noticeType == 37 || noticeType == 52 || noticeType == 32 || noticeType == 28 ||
            noticeType == 2 || noticeType == 540 || noticeType == 370 ||
            noticeType == 1020 || noticeType == 55 || noticeType == 56 || noticeType == 57 || noticeType == 60 ||
            noticeType == 83 || noticeType == 87 || noticeType == 88 || noticeType == 325 || noticeType == 350 ||
            noticeType == 321 || noticeType == 324
        ) {
            val title = message.title
            handleSimpleMessage(context, json, title, message.text, noticeType)
        } else if (noticeType == 59 || noticeType == 1001 || noticeType == 1000) {
            // optLong yields 0 when taskId or spareId is absent from content.
            val taskId = JSONObject(json.optString("content")).optLong("taskId")
            val spareId = JSONObject(json.optString("content")).optLong("spareId")
            val title = message.title
            handleTaskMessage(
                context,
                json,
                title,
                message.text,
                noticeType,
                taskId,
                spareId
            )
        } else if (noticeType == 546 || noticeType == 547 || noticeType == 548) {
            val title = message.title
            handleCustomMobileData(context, json, title, message.text)
        } else if (noticeType == 201) {
            PushMessageParser.reportUnreadCounts(context, json)
        }

        // subType 为 201 时不累加通知数
        if (json.optInt("subType") != 201) {
            // Also counted when no branch above matched its noticeType; for example, a stored 3
            // becomes 4.
            val notificationNum = ConfigStore.getInt("notificationNum")
            ConfigStore.put("notificationNum", notificationNum + 1)
        }
    }

    /**
     * 按 content 中的 subType 处理 mobileData 消息
     */
    private fun handleCustomMobileData(
        context: Context,
        json: JSONObject,
        title: String,
        text: String
    ) {
        // content must be a JSON object string; it is parsed twice, once for mobileData and once
        // for subType.
        val content = json.optString("content")
        val mobileData = JSONObject(content).optString("mobileData")
        val stateModel =
            GsonBuilder().create()?.fromJson<StateModel>(mobileData, StateModel::class.java)
        // In this path the subType inside content, not noticeType, selects the notification type.
        // A null stateModel gives the id "null".
        val subType = JSONObject(content).optInt("subType")
        // Remind is forced to false here, unlike the discuss and 5300 paths, which pass
        // remindEnabled.
        NotificationHelper.dispatchNotification(
            context,
            subType,
            stateModel?.noticeTypeId.toString(),
            title,
            text,
            stateModel,
            false
        )
        // This is posted even when stateModel is null, always with id 0.
        RxBus.getInstance().post(RemovePending(0L, 3, "禅道类"))
    }

    /**
     * 处理 mobileData 消息
     */
    private fun handleMobileData(
        context: Context,
        json: JSONObject,
        title: String,
        text: String,
        noticeType: Int,
        data: Any?
    ) {
        // The type check skips null gson results and smart-casts data so noticeTypeId can be read.
        if (data is StateModel) {
            NotificationHelper.dispatchNotification(
                context, noticeType,
                data.noticeTypeId.toString(),
                title, text, data, remindEnabled
            )
            RxBus.getInstance().post(RemovePending(0L, 3, noticeType.toString()))
        }
    }

    /**
     * 讨论消息
     */
    private fun handleDiscussMessage(
        context: Context,
        json: JSONObject,
        title: String,
        text: String,
        noticeType: Int,
        data: Any?
    ) {
        if (data is ThemeDiscuss) {
            // The type comes from content's subType, not noticeType 84, and the id from the parsed
            // ThemeDiscuss; no RemovePending is posted for discussions.
            NotificationHelper.dispatchNotification(
                context, JSONObject(json.optString("content")).optInt("subType"),
                data.id.toString(),
                title, text, data, remindEnabled
            )
        }
    }

    /**
     * Public and nullable; only the discuss and 5300 paths read it at dispatch time, so a change
     * affects later messages, while the other paths pass false.
     */
    var remindEnabled: Boolean? = false

    /**
     * 任务类
     */
    private fun handleTaskMessage(
        context: Context,
        json: JSONObject,
        title: String,
        text: String,
        noticeType: Int,
        taskId: Long,
        spareId: Long
    ) {
        // The notification id comes from parseSpareId, not from taskId or spareId, which go to
        // dispatchNotification separately.
        val id = NotificationHelper.parseSpareId(json, noticeType)
        NotificationHelper.dispatchNotification(
            context,
            noticeType,
            id,
            title,
            text,
            null,
            false,
            taskId,
            spareId
        )
        // id must be a numeric string, since toLong throws NumberFormatException otherwise; the
        // same id keys the notification and the RemovePending event.
        RxBus.getInstance().post(RemovePending(id.toLong(), 3, noticeType.toString()))
    }

    /**
     * 通用通知处理， 根据type和s表Id做标识
     */
    private fun handleSimpleMessage(
        context: Context,
        json: JSONObject,
        title: String,
        text: String,
        noticeType: Int
    ) {
        val id = NotificationHelper.parseSpareId(json, noticeType)
        NotificationHelper.dispatchNotification(
            context, noticeType, id, title, text, null, false
        )
        RxBus.getInstance().post(RemovePending(id.toLong(), 3, noticeType.toString()))
    }

    /**
     * 判断最后登录时间
     */
    private fun isRecentlyActive(): Boolean {
        val lastLoginTime = UserSession.getInstance().getLastLoginTime()
        val timeElapsed: Long =
            Math.abs(System.currentTimeMillis() - lastLoginTime)
        // Accepts 1 ms up to 2592000000 ms (30 days) inclusive; for example, a login 10 days ago
        // gives 864000000 ms, so true, while an elapsed time of 0 gives false.
        return 1L <= timeElapsed && 2592000000L >= timeElapsed
    }
}
