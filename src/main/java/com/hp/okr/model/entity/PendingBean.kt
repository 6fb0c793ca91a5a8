/*
 * Holds one pending notice record as a mutable data class. Most fields are nullable, while userId,
 * spareContent and time must always be supplied non-null.
 */
package com.hp.okr.model.entity

import android.os.CountDownTimer

/**
 * Because countDownTimer is in the primary constructor, it takes part in equals, hashCode and
 * toString, and copy shares the same timer object rather than creating a new one.
 */
data class PendingBean(
    var bookStatus: Int?,
    var flag: Int?,
    var commentId: Long?,
    var id: Long?,
    var source: String?,
    var isRead: Int?,
    var noticeTypeId: Long?,
    var userId: String,
    var noticeType: String?,
    var receiveTime: String?,
    var spareId: Long?,
    var spareContent: String,
    var teamId: Long?,
    var username: String?,
    var timestamp: Long?,
    var teamName: String?,
    var type: String?,
    var waitingTimeModel: WaitingTimeModel?,
    var mobileData: StateModel?,
    var urgeUsername: String?,
    var disposeType: Int?,
    var sendUserId: Long?,
    var url: String?,
    var time: String,
    var receiveTimeMill: Long?,
    var countDownTimer: CountDownTimer?,
    var content: String?,
    var subType: Int?
) {

}
