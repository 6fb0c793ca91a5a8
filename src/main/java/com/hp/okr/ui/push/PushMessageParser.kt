package com.hp.okr.ui.push

import android.app.Activity
import android.content.Context
import com.google.gson.GsonBuilder
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.util2.BadgeHelper
import com.hp.core.util2.Logger
import com.hp.okr.helper.NotificationHelper
import com.hp.okr.model.entity.StateModel
import com.hp.okr.component.TaskRouter
import org.json.JSONObject

object PushMessageParser {
    fun parseMessage(msg: String, context: Activity, mode: Int) {
        Logger.d(msg)
        val jsonObject = JSONObject(msg)
        val type = jsonObject.optInt("noticeType")
        var idLong: Long = 0L
        var dataObj: Any? = null

        val contentObj = JSONObject(jsonObject.optString("content").toString())

        when (type) {
            84 -> {
                val spareId = contentObj.optLong("spareId")
                idLong = spareId
                dataObj = if (mode == 1) {
                    GsonBuilder().create()?.fromJson(JSONObject(contentObj.optString("message")).optString("mucContent"), ThemeDiscuss::class.java) as? ThemeDiscuss
                } else {
                    JSONObject(contentObj.optString("message")).optString("mucContent")
                }
            }
            546, 547, 548 -> {
                dataObj = GsonBuilder().create()?.fromJson(contentObj.optString("mobileData"), StateModel::class.java)
            }
            5300 -> {
                dataObj = GsonBuilder().create()?.fromJson(contentObj.optString("mobileData"), StateModel::class.java)
            }
            59, 1000, 1001 -> {
                idLong = NotificationHelper.parseSpareId(jsonObject, type).toLong()
                dataObj = contentObj
            }
            else -> {
                idLong = NotificationHelper.parseSpareId(jsonObject, type).toLong()
                dataObj = ""
            }
        }

        dispatchNotice(context, type, idLong, dataObj, mode)
    }

    private fun dispatchNotice(activity: Activity, type: Int?, spareId: Long?, msg: Any?, mode: Int?) {
        when (type) {
            0 -> spareId?.let { TaskRouter.getWaitingIntent(activity, -1L, it) }?.let(activity::startActivity)
            2 -> TaskRouter.openTaskReportDetailSystem(activity, spareId, 0)
            28 -> TaskRouter.getWorkReportDetailSystemIntent(activity, spareId, "")?.let(activity::startActivity)
            325, 324, 32 -> TaskRouter.getMeetingDetailIntent(activity, spareId)?.let(activity::startActivity)
            547, 546, 548 -> if (msg is StateModel) TaskRouter.openOfflinePushWebView(activity, msg, type)
            20, 37 -> TaskRouter.openBulletinSystemOff(activity, spareId)
            56, 57, 60, 55 -> if (spareId != null) TaskRouter.getSystemTaskDetailIntent(activity, spareId, false)?.let(activity::startActivity)
            1000, 1001, 59 -> if (spareId != null && msg is JSONObject) TaskRouter.scanTaskRepositoryPage(activity, msg.optLong("taskId"), spareId)
            50, 6, 5, 540, 1020 -> TaskRouter.getSystemApprovalTriggerIntent(activity, spareId, type)?.let(activity::startActivity)
            52 -> TaskRouter.openApprovalTrigger(activity, spareId)
            84 -> {
                val theThemeId = if (msg is ThemeDiscuss) msg.id else JSONObject(msg as String).optLong("id")
                theThemeId?.let { TaskRouter.openTaskDiscussSystem(activity, it) }
            }
            350, 87 -> TaskRouter.getSystemTaskDetailIntent(activity, spareId, false)?.let(activity::startActivity)
            83 -> spareId?.let { TaskRouter.getWaitingIntent(activity, -1L, it) }?.let(activity::startActivity)
            88 -> spareId?.let { TaskRouter.getWaitingIntent(activity, -1L, it) }?.let(activity::startActivity)
            5300 -> {
                val id = if (msg is StateModel) msg.noticeTypeId ?: 0L else JSONObject(msg as String).optLong("noticeTypeId")
                TaskRouter.openTaskDiscussSystem(activity, id)
            }
        }
        if (mode == 2) {
            activity.finish()
        }
    }

    fun reportUnreadCounts(context: Context, jsonObject: JSONObject) {
        val response = jsonObject.optString("message").let { JSONObject(it) }
        val dataObj = response.toString().let { JSONObject(it).optString("data") }.let { JSONObject(it) }
        val unreadTotal = dataObj.optInt("notReadReportCount") +
                dataObj.optInt("notReadApprovalCount") +
                dataObj.optInt("notReadWorkReportCount") +
                dataObj.optInt("unConfirmedMeetingCount") +
                dataObj.optInt("notReadPublicCount") +
                dataObj.optInt("noReadSystemNotificationCount") +
                dataObj.optInt("noReadSystemNotificationCount")

        BadgeHelper.setBadgeCount(context, unreadTotal)
    }
}
