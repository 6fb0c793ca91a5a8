package com.hp.goalgo.helper

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.hp.common.model.entity.NotificationModel
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.BadgeManager
import com.hp.goalgo.R
import com.hp.goalgo.im.ImManager
import com.hp.goalgo.model.entity.StateModel2
import com.hp.goalgo.route.PageRouter
import org.json.JSONObject

/**
 * 推送的帮助类
 */
object NotificationHelper {
    /**
     * Maps a thread id to its notification id, so later messages for one thread reuse and update
     * the same notification.
     */
    val notificationIds = HashMap<String, Int>()
    /**
     * Unread count per chat notification id; entries are never removed here.
     */
    val unreadCounts = HashMap<Int, Int>()
    /**
     * Ids are drawn from 3001..8000 until an unused one is found, so thread ids never collide with
     * each other or with the 100..3000 range.
     */
    private fun getNotificationId(threadId: String): Int? {
        if (!notificationIds.containsKey(threadId)) {
            var id: Int = (3001..8000).random()
            while (notificationIds.containsValue(id)) {
                id = (3001..8000).random()
            }
            notificationIds[threadId] = id
        }
        return notificationIds[threadId]
    }

    /**
     * 显示icon Bedge
     */
    private fun sendNotification(context: Context, model: NotificationModel) {
        BadgeManager.sendNotification(context, model)
    }

    /**
     * content must hold a JSON object string, or the constructor throws; type 88 reads
     * spareContent, others spareId, and a missing value gives "0".
     */
    fun parseSpareId(jsonObject: JSONObject, type: Int): String {
        val contentJson = JSONObject(jsonObject.optString("content").toString())
        return if (type == 88)
            contentJson.optLong("spareContent").toString()
        else
            contentJson.optLong("spareId").toString()
    }

    /**
     * 根据消息类型生成跳转页面并发出通知
     */
    fun showNotification(
        context: Context,
        type: Int?,
        attachmentId: String?,
        title: CharSequence?,
        content: CharSequence?,
        params: Any?,
        isHighLightUser: Boolean?,
        spareId: Long = 0,
        spareVersionId: Long = 0
          ) {


        var intent: Intent? = null
        var atUserId: Long? = null
        // Types not listed leave intent null, so nothing is posted, though the unread count below
        // is still updated before the early return.
        when (type) {
            0 -> {
                intent = attachmentId?.let { PageRouter.getWaitingIntentForContext(context, -1, it.toLong()) }
            }
            20 -> {
                intent =
                    PageRouter.getTaskReportDetailSystemIntent(context, attachmentId?.toLong())
            }
            2 -> {
                intent =
                    PageRouter.getBulletinDetailSystemLineIntent(context, attachmentId?.toLong(), 0)
            }
            28 -> {
                intent =
                    PageRouter.getWorkReportDetailSystemIntent(context, attachmentId?.toLong(), "")
            }
            37 -> {
                intent =
                    PageRouter.getTaskReportDetailSystemIntent(context, attachmentId?.toLong())
            }
            32, 321, 325, 324 -> {
                intent =
                    PageRouter.getMeetingDetailIntent(context, attachmentId?.toLong())
            }
            52 -> {

                intent =
                    PageRouter.getApprovalTriggerIntentById(context, attachmentId?.toLong())


            }
            6, 50, 5, 540, 1020 -> {
                intent =
                    PageRouter.getSystemApprovalIntentForContext(
                        context,
                        attachmentId?.toLong(),
                        type
                    )
            }
            84 -> {
                atUserId = attachmentId?.toLongOrNull()
                intent = PageRouter.getChatForwardIntent(context)
                intent?.putExtra("PARAMS_BEAN", params as Parcelable)
                intent?.putExtra("SOURCE_TYPE", true)
            }
            5300 -> {
                val stateModel2 = params as StateModel2
                atUserId = stateModel2.noticeTypeId
                val discuss = ThemeDiscuss(stateModel2.noticeTypeId)
                intent = PageRouter.getChatForwardIntent(context)
                intent?.putExtra("PARAMS_BEAN", discuss)
                intent?.putExtra("SOURCE_TYPE", true)
            }
            88 -> {
                intent = attachmentId?.let { PageRouter.getWaitingIntentForContext(context, -1, it.toLong()) }
            }
            83 -> {
                intent = attachmentId?.let { PageRouter.getWaitingIntentForContext(context, -1, it.toLong()) }
            }
            87, 350, 55, 60, 56, 57 -> {
                //扫描任务详情
                intent = attachmentId?.let {
                    PageRouter.getScanTaskSystemDetailIntentForContext(
                        context,
                        it.toLong(), isMyTask = false
                    )
                }
            }
            // it.toLong() is only there to make a non-numeric attachmentId throw; its value is
            // discarded.
            1001, 59, 1000 -> {
                intent = attachmentId?.let {
                    it.toLong()
                    PageRouter.getTaskRepositoryIntent(context, spareId, spareVersionId)
                }
            }
            546, 547, 548 -> {
                intent = PageRouter.getWebViewIntent(context, params, type)
            }
        }

        // Only type 84 gets a stable per-thread id; other types get a random id in 100..3000, so
        // each posts separately. A null attachmentId for 84 throws.
        val id =
            if (type == 84) attachmentId?.let { getNotificationId(it) } else (100..3000).random()
        if (id == null)throw NullPointerException()
        // Counts rise only for chat ids with a ThemeDiscuss payload; the third such message shows
        // "[3条]" before the content.
        if (id > 3001 && params is ThemeDiscuss) {
            if (unreadCounts.containsKey(id)) {
               unreadCounts[id] = unreadCounts[id]!! + 1

            } else
                unreadCounts[id] = 1
        }
        if (intent == null)return
        val contentIntent =
            PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val channelName =
            if (id > 3001) "沟通消息_Chatting" else "工作通知_Work"
        val (userId, _) = ImManager.getInstance().userInfo() ?: Pair(null, null)
        // The third argument is 1 only when the at-user id equals the current IM user.
        val model = NotificationModel(
            R.drawable.ic_notification_app,
            id,
            if (atUserId != null && atUserId == userId) 1 else 0,
            channelName,
            if (title.isNullOrBlank()) "Goalgo" else title,
            if (id > 3001 && unreadCounts[id] != 0) "[${unreadCounts[id]}条]$content" else content,
            contentIntent,
            isHighLightUser
        )
        sendNotification(context, model)
    }
}
