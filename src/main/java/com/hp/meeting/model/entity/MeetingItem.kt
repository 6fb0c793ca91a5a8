/*
 * Holds one meeting's list data and passes it between Android components as a Parcelable, writing
 * and reading its twenty-one constructor fields in one fixed order. getMeetingStatus turns either
 * the meeting status or the user's joinStatus into a label and, as a side effect, stores the
 * matching color resource in meetStatusColor, so it must run before that color is read.
 * meetStatusColor and dateFormat sit outside the primary constructor, so they are neither parceled
 * nor part of equals, hashCode or copy.
 */
package com.hp.meeting.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.hp.common.util2.TimeFormatter
import com.hp.meeting.R
import java.text.SimpleDateFormat

data class MeetingItem(
        var id: Long? = 0,
        var deptId: Long? = 0,
        var deptName: String? = "",
        var isConcluded: Int = 0,
        var joinStatus: Int? = 0, // -1过期未确认 0, 待确认, 1参加，2请假， 3取消
        var kw: String? = "",
        var meetingRoom: String? = "",
        var meetingRoomId: Long? = 0,
        var name: String? = "",
        var originatorId: Long? = 0,
        var originator: String? = "",
        var originatorProfile: String? = "",
        var proceed: Int? = 0,
        var startTime: String? = "",
        var endTime: String? = "",
        var status: Int? = 0,
        var subject: Int = 0,
        var teamId: Long? = 0,
        var teamName: String? = "",
        var userId: Int = 0,
        var type: Int = 0
) : Parcelable {

    // Reads the fields in the same order writeToParcel writes them
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readInt(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt(),
            source.readInt()
    )

    @SuppressLint("SimpleDateFormat")
    fun getCountdownTime(): String {
        // Pending (0) and attending (1) get text; expired, leave, cancelled and null joinStatus
        // all give an empty string.
        return if (joinStatus == 0 || joinStatus == 1) {
            // startTime goes with the yyyy/MM/dd HH:mm format to TimeFormatter.formatTimeSince,
            // and a null result becomes an empty string so callers never receive null.
            TimeFormatter.formatTimeSince(startTime, dateFormat) ?: ""
        } else {
            ""
        }
    }

    /**
     * The userId parameter, not the property of the same name, picks the branch: 0 maps the
     * meeting-level status, anything else maps the user's joinStatus. For example, userId 0 with
     * status 2 returns 审核中 and sets meetStatusColor to color_f1bc2e.
     */
    fun getMeetingStatus(userId: Int): String {
        return if (userId == 0) {
            when (status) {
                0 -> {
                    meetStatusColor = R.color.color_cccccc
                    "会议取消"
                }
                1 -> {
                    meetStatusColor = R.color.color_29d351
                    "会议有效"
                }
                2 -> {
                    meetStatusColor = R.color.color_f1bc2e
                    "审核中"
                }
                3 -> {
                    meetStatusColor = R.color.color_eb5959
                    "审批拒绝"
                }
                4 -> {
                    meetStatusColor = R.color.color_cccccc
                    "审批撤回"
                }
                else -> {
                    // Any status outside 0..4, null included, lands here.
                    meetStatusColor = R.color.color_cccccc
                    "未知状态"
                }
            }
        } else {
            // Unlike the status branch, an unmatched or null joinStatus returns an empty label and
            // leaves meetStatusColor at whatever it held before, transparent on a fresh item.
            when (joinStatus) {
                -1 -> {
                    meetStatusColor = R.color.color_f1bc2e
                    "过期未确认"
                }
                0 -> {
                    meetStatusColor = R.color.color_f1bc2e
                    "待确认"
                }
                1 -> {
                    meetStatusColor = R.color.color_29d351
                    "参加"
                }
                2 -> {
                    meetStatusColor = R.color.color_eb5959
                    "请假"
                }
                3 -> {
                    meetStatusColor = R.color.color_cccccc
                    "会议取消"
                }
                else -> {
                    ""
                }
            }
        }
    }

    /**
     * Each instance builds its own formatter at construction, including instances recreated from a
     * Parcel.
     */
    @Transient
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
    /**
     * Color resource id written only by getMeetingStatus; it is not parceled, so a recreated item
     * starts transparent again.
     */
    var meetStatusColor: Int = android.R.color.transparent

    /**
     * Field order must match the Parcel constructor exactly; nullable fields go through writeValue
     * so null survives, non-null Ints through writeInt.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeValue(deptId)
        writeString(deptName)
        writeInt(isConcluded)
        writeValue(joinStatus)
        writeString(kw)
        writeString(meetingRoom)
        writeValue(meetingRoomId)
        writeString(name)
        writeValue(originatorId)
        writeString(originator)
        writeString(originatorProfile)
        writeValue(proceed)
        writeString(startTime)
        writeString(endTime)
        writeValue(status)
        writeInt(subject)
        writeValue(teamId)
        writeString(teamName)
        writeInt(userId)
        writeInt(type)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * These two values match the first two status branches in getMeetingStatus.
         */
        const val STATUS_CANCEL = 0     //会议取消
        const val STATUS_VALID = 1      //会议有效

        const val PROCEED_IN_REVIEW = 0     //审核中
        const val PROCEED_NOT_START = 1     //未开始
        const val PROCEED_MEETING = 2       //会议中
        const val PROCEED_END = 3           //已结束

        @JvmField
        val CREATOR: Parcelable.Creator<MeetingItem> = object : Parcelable.Creator<MeetingItem> {
            override fun createFromParcel(source: Parcel): MeetingItem = MeetingItem(source)
            override fun newArray(size: Int): Array<MeetingItem?> = arrayOfNulls(size)
        }
    }
}
