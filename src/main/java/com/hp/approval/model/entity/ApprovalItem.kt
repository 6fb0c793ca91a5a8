/*
 * Holds one approval entry as parsed by Gson, where the JSON key user maps to userName, and passes
 * it between Android components as a Parcelable. The Parcel constructor reads fields back in
 * exactly the order writeToParcel writes them, and CREATOR calls that constructor, so both lists
 * must change together. The remaining methods turn raw fields into display values: state codes
 * become label text and colour, a time on today's date is shortened, and the nested WaitingTime
 * becomes a single wait string.
 */
package com.hp.approval.model.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.hp.approval.R
import com.hp.common.util2.HtmlUtil
import com.hp.core.util.getColorRes
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *description ： 我的申请
 */
@Suppress("CanBeParameter")
data class ApprovalItem(

    var id: Long? = 0,
    var name: String? = "",
    var profile: String? = "",
    var userId: Long? = 0L,
    var teamId: Long? = 0L,
    /**数据来源的类型*/
    var belongType: String? = "",
    @SerializedName("user")
    var userName: String? = "",
    var time: String? = "",
    val approvalTime: String? = "",
    /**审批状态*/
    var state: Int? = 0,
    /**当前流转*/
    var currentProcess: String? = "",
    /**通知ID*/
    var noticeId: Long? = 0L,
    /**是否已读*/
    var noticeRead: Int? = 0,
    /**自定义名*/
    var custom: String? = "",
    /**任务单*/
    var taskKey: String? = "",
    /**任务单ID*/
    var taskId: Long? = 0L,
    /**审批类型*/
    var approvalType: Int = 0,
    /**主动触发*/
    private val isTouch: Int? = 0,
    /**审批情况催办*/
    private val urge: Int? = 0,
    /**未发起时间*/
    var waitingTime: WaitingTime? = null,
) : Parcelable {

    /**
     * Reads must mirror writeToParcel one for one, because an added, removed or reordered field
     * shifts every later value and breaks the casts. approvalType is cast to a non-null Int
     * because it is written from a non-null property.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Int::class.java.classLoader) as Int,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(WaitingTime::class.java.classLoader) as WaitingTime?
    )

    /**
     * Named CREATOR so Android's Parcelable lookup finds it, and each item is rebuilt through the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ApprovalItem> {
        override fun createFromParcel(source: Parcel): ApprovalItem = ApprovalItem(source)
        override fun newArray(size: Int): Array<ApprovalItem?> = arrayOfNulls(size)
    }

    /**
     * 审批状态
     */
    fun getApprovalState() = when (state) {
        // Codes 5 and 6 have no label and fall through to the unknown-state text, as does a null
        // state.
        0 -> "审批中"
        1 -> "审批通过"
        2 -> "审批拒绝"
        3 -> "已撤回"
        4 -> "已回退"
        7 -> "等待发起"
        else -> "未知状态"
    }

    /**
     * 文字颜色
     */
    fun getStateTextColor(context: Context) = context.getColorRes(when (state) {
        // Codes 0 and 7 share one colour, as do 2 and 3, and any other state, including null, gets
        // a transparent colour.
        0 -> R.color.color_FBBC05
        1 -> R.color.color_34a853
        2, 3 -> R.color.color_ea4335
        4 -> R.color.color_fe5a5a
        7 -> R.color.color_FBBC05
        else -> android.R.color.transparent
    })

    /**
     * 规范化后的name字段
     */
    fun getPureName(): String {
        // A null name is normalized as an empty string, so the result is never null.
        val safeName = name ?: ""
        return HtmlUtil.instance.normalizeText(safeName)
    }

    /**
     * 执行日期
     */
    fun getTimeFormat(time: String?): String {
        val date = Date()
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
        // Today's date is formatted in the yyyy/MM/dd shape the time string is expected to carry.
        // If the string contains it, drop(5) removes the four-digit year and its slash, leaving
        // month, day and anything after. Other times pass through unchanged, and a null time gives
        // an empty string.
        val todayStr = dateFormat.format(date)
        return time?.run {
            if (contains(todayStr)) {
                drop(5) // 包含今天-去除年份
            } else time  // 不包含今天-保持不变
        } ?: ""
    }

    /**
     * Shows the year alone if it is non-zero, otherwise the day alone if non-zero, otherwise hours
     * when non-zero followed by minutes. For example, year 0, day null, hour 2 and minute 5 give
     * the prefix, then 2 hours, then 5 minutes. A null WaitingTime gives an empty string without
     * the prefix.
     */
    fun getWaitTimeFormat(time: WaitingTime?): String {
        val stringArray = arrayOf("年", "天", "小时", "分钟")
        val stringBuilder = StringBuilder()
        var check: Boolean
        time?.let {
            stringBuilder.append("已等待")
            // 年
            it.year?.let { year ->
                if (year != 0L) {
                    stringBuilder.append(year).append(stringArray[0])
                    true
                } else {
                    false
                }
            }.apply {
                // A null year makes let return null, which counts as not shown, so the day is
                // tried next.
                check = this ?: false
            }
            // 天
            if (!check) {
                it.day?.let { day ->
                    if (day != 0L) {
                        stringBuilder.append(day).append(stringArray[1])
                        true
                    } else {
                        false
                    }
                }.apply {
                    check = this ?: false
                }
                // 小时
                if (!check) {
                    it.hour?.apply {
                        if (this != 0L) {
                            stringBuilder.append(this).append(stringArray[2])
                        }
                    }
                    // Minutes are appended whenever they are non-null, even when zero, so an
                    // all-zero WaitingTime still yields the prefix plus zero minutes.
                    it.minute?.let { minute ->
                        stringBuilder.append(minute).append(stringArray[3])
                    }
                }

            }
        }

        return stringBuilder.toString()
    }

    /**
     * 是否已读
     */
    val isRead get() = noticeRead != null && noticeRead == 1

    /**
     * 是否主动触发
     */
    fun isTrigger() = isTouch != null && isTouch == 1


    /**
     * Leaves out profile and urge.
     */
    override fun toString(): String {
        return "ApprovalItem(id=$id, name=$name, userId=$userId, teamId=$teamId, belongType=$belongType, userName=$userName, time=$time, approvalTime=$approvalTime, state=$state, currentProcess=$currentProcess, noticeId=$noticeId, noticeRead=$noticeRead, custom=$custom, taskKey=$taskKey, taskId=$taskId, isTouch=$isTouch, approvalType=$approvalType,waitingTime=$waitingTime)"
    }


    /**
     * This write order is the contract the Parcel constructor reads by. waitingTime goes through
     * writeValue, which handles it because WaitingTime is Serializable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
        writeString(profile)
        writeValue(userId)
        writeValue(teamId)
        writeString(belongType)
        writeString(userName)
        writeString(time)
        writeString(approvalTime)
        writeValue(state)
        writeString(currentProcess)
        writeValue(noticeId)
        writeValue(noticeRead)
        writeString(custom)
        writeString(taskKey)
        writeValue(taskId)
        writeValue(approvalType)
        writeValue(isTouch)
        writeValue(urge)
        writeValue(waitingTime)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * Each unit is optional, and getWaitTimeFormat decides which of them appear.
     */
    data class WaitingTime(
        /** 未发起 等待时长**/
        var year: Long? = null,
        var day: Long? = null,
        var hour: Long? = null,
        var minute: Long? = null
    ) : Serializable
}
