/*
 * Describes one pending notice item: its ids, team, sender, notice type, read and disposal flags,
 * content and link, with optional nested waiting-time and state models. Most fields are immutable
 * nullable values with zero or empty defaults. The fields time, receiveTimeMill and countDownTimer
 * are mutable and start as null, so they can be filled in after construction.
 */
package com.hp.goalgo.model.entity

import android.os.CountDownTimer

/**
 * Because countDownTimer is a constructor property, it takes part in the generated equals,
 * hashCode and copy, so items holding different timer instances compare unequal.
 */
data class PendingBean2(
    val bookStatus: Int? = 0,
    val flag: Int? = 0,
    val commentId: Long? = 0,
    val id: Long? = 0,
    val source: String? = "",
    val isRead: Int? = 0,
    val noticeTypeId: Long? = 0,
    val userId: String? = "",
    val noticeType: String? = "",
    val receiveTime: String? = "",
    val spareId: Long? = 0,
    val spareContent: String? = "",
    val teamId: Long? = 0,
    val username: String? = "",
    val timestamp: Long? = 0,
    val teamName: String? = "",
    val type: String? = "",
    val waitingTimeModel: WaitingTimeModel? = null,
    val mobileData: StateModel2? = null,
    val urgeUsername: String? = "",
    val disposeType: Int? = 0,
    val sendUserId: Long? = 0,
        val url: String? = "",
    var time: String? = null,
    var receiveTimeMill: Long? = null,
    var countDownTimer: CountDownTimer? = null,
    val content: String? = "",
    val subType: Int? = 0
) {
    /**
     * Prints every property under the PendingBean label, including the timer's own toString.
     */
    override fun toString(): String {
        return "PendingBean(bookStatus=$bookStatus, flag=$flag, commentId=$commentId, id=$id, source=$source" +
                ", isRead=$isRead, noticeTypeId=$noticeTypeId, userId=$userId, noticeType=$noticeType" +
                ", receiveTime=$receiveTime, spareId=$spareId, spareContent=$spareContent, teamId=$teamId" +
                ", username=$username, timestamp=$timestamp, teamName=$teamName, type=$type" +
                ", waitingTimeModel=$waitingTimeModel, mobileData=$mobileData, urgeUsername=$urgeUsername" +
                ", disposeType=$disposeType, sendUserId=$sendUserId, url=$url, time=$time" +
                ", receiveTimeMill=$receiveTimeMill, countDownTimer=$countDownTimer, content=$content" +
                ", subType=$subType)"
    }
}
