package com.hp.okr.helper

import android.app.PendingIntent
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.os.Parcelable
import com.hp.common.model.entity.NotificationModel
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.BadgeManager
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.StateModel
import org.json.JSONObject

/**
 * Ids and unread counts live only in these in-memory maps, so they reset when the process
 * restarts.
 */
object NotificationHelper {

    private val notifyIds = HashMap<String, Int>()
    private val unreadCounts = HashMap<Int, Int>()

    /**
     * Gives each new channel a random id in 3001..8000 that no other channel holds. Repeated
     * messages from one channel reuse it, so they update one notification.
     */
    private fun getNotifyId(channelSid: String): Int? {
        if (!notifyIds.containsKey(channelSid)) {
            var id = (3001..8000).random()
            while (notifyIds.containsValue(id)) {
                id = (3001..8000).random()
            }
            notifyIds[channelSid] = id
        }
        return notifyIds[channelSid]
    }

    private fun showNotification(context: Context, notificationModel: NotificationModel) {
        BadgeManager.showNotification(context, notificationModel)
    }

    /**
     * content holds its own JSON string. Code 88 reads spareContent; every other code reads
     * spareId. optLong gives 0 when the key is missing, so the result is then "0".
     */
    fun parseSpareId(obj: JSONObject, code: Int): String {
        val josObject = JSONObject(obj.optString("content").toString())
        return if (code == 88) josObject.optLong("spareContent").toString()
        else josObject.optLong("spareId").toString()
    }

    @Suppress("DEPRECATION")
    fun dispatchNotification(
            context: Context,
            messageCode: Int?,
            spareId: String?,
            title: CharSequence?,
            content: CharSequence?,
            `object`: Any?,
            isSendNotification: Boolean?,
            leadroomSid: Long = 0L,
            organizationId: Long = 0L
    ) {

        // Unknown codes map to null. The count below is still updated, but nothing is shown. A
        // non-numeric spareId throws NumberFormatException in toLong().
        val intent = when (messageCode) {
            0 -> if (spareId != null) {
                TaskRouter.getWaitingIntent(
                        context,
                        -1L,
                        spareId.toLong()
                )
            } else null
            20 -> TaskRouter.getBulletinSystemLineIntent(
                    context,
                    spareId?.toLong()
            )
            2 -> TaskRouter.getTaskReportDetailSystemIntent(context, spareId?.toLong(), 0)
            28 -> TaskRouter.getWorkReportDetailSystemIntent(
                    context,
                    spareId?.toLong(),
                    ""
            )
            37 -> TaskRouter.getBulletinSystemLineIntent(
                    context,
                    spareId?.toLong()
            )
            32, 325, 324 -> TaskRouter.getMeetingDetailIntent(
                    context,
                    spareId?.toLong()
            )
            52 -> TaskRouter.getApprovalTriggerIntentById(
                    context,
                    spareId?.toLong()
            )
            6, 50, 5, 540, 1020 -> TaskRouter.getSystemApprovalTriggerIntentForContext(
                    context,
                    spareId?.toLong(),
                    messageCode
            )
            84 ->
                TaskRouter.getTaskDiscussOnlineSystemIntent(context)?.apply {
                    // Code 84 requires object to be Parcelable, and code 5300 requires a
                    // StateModel; otherwise the cast throws.
                    putExtra("PARAMS_BEAN", `object` as Parcelable)
                    putExtra("SOURCE_TYPE", true)
                }
            5300 -> {
                val discuss = ThemeDiscuss((`object` as StateModel).noticeTypeId)
                TaskRouter.getTaskDiscussOnlineSystemIntent(context)?.apply {
                    putExtra("PARAMS_BEAN", discuss as Parcelable)
                    putExtra("SOURCE_TYPE", true)
                }
            }
            88, 83 -> if (spareId != null) {
                TaskRouter.getWaitingIntent(
                        context,
                        -1L,
                        spareId.toLong()
                )
            } else null
            87, 350, 55, 60, 56, 57 -> spareId?.let {
                TaskRouter.getSystemTaskDetailIntentForContext(
                        context,
                        it.toLong(),
                        false
                )
            }
            1001, 59, 1000 -> if (spareId != null) {
                spareId.toLong()
                TaskRouter.getTaskRepositoryPageIntent(
                        context,
                        leadroomSid,
                        organizationId
                )
            } else null
            546, 547, 548 -> TaskRouter.getWebViewIntent(
                    context,
                    `object`,
                    messageCode
            )
            else -> null
        }

        // Code 84 uses the stable per-channel id from 3001..8000. Every other code draws a fresh
        // random id from 100..3000, so those never share an id with chat notifications.
        val notifyId = if (messageCode == 84)
            if (spareId != null)
                getNotifyId(spareId)
            else null
        else
            (100..3000).random()
        //IM 会话消息处理，统计IM消息的个数
        if (notifyId!! > 3001 && `object` is ThemeDiscuss) {
            // Unread messages are counted per chat id, and only when object is a ThemeDiscuss.
            // Three messages on one channel leave a count of 3.
            if (unreadCounts.containsKey(notifyId)) {
                unreadCounts[notifyId] = unreadCounts[notifyId]!! + 1
            } else {
                unreadCounts[notifyId] = 1
            }
        }
        // The count is updated before this return, so a message with no destination still raises
        // its channel's count.
        if (intent == null) {
            return
        }
        // notifyId as the request code keeps PendingIntents for different notifications apart.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id is posted again.
        val pendingIntent =
                PendingIntent.getActivity(context, notifyId, intent, FLAG_UPDATE_CURRENT)
        // Ids above 3001 go to the chat channel and all others to the work channel. The same
        // threshold decides whether the count text is added.
        val notifyChannelId = if (notifyId > 3001) "沟通消息_Chatting" else "工作通知_Work"
        val notifyContent = if (notifyId > 3001) {
            // With count 3, number_of_new_messages is formatted with 3 and the message content.
            if (unreadCounts[notifyId] != 0) String.format(
                    getStringRes(R.string.number_of_new_messages),
                    unreadCounts[notifyId],
                    content
            ) else content
        } else content
        // A null or blank title falls back to a fixed title.
        val notifyTitle = if (title.isNullOrBlank()) "Goalgo" else title
        val icon = R.drawable.icon_push_goalgo
        showNotification(
                context,
                NotificationModel(
                        icon, notifyId, notifyChannelId, notifyTitle, notifyContent, pendingIntent, isSendNotification
                )
        )
    }
}
