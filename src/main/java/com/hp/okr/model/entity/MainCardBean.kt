/*
 * Holds team card state that Android components pass as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle fields in the same order: a presence flag and optional
 * teamId, the two strings, then four booleans stored as ints. A field added on one side needs the
 * same position on the other, or later fields read the wrong values.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 团队信息
 */
class MainCardBean(
        /**
         * 当前选中团队id
         */
        var teamId: Long?,
        /**
         * 当前选中团队name
         */
        var teamName: String? ,
        /**
         *当前选中团队地址
         */
        var address: String? = null,
        /**
         * 待确认会议数
         */
        var unConfirmedMeetingCount: Boolean,
        var notReadPublicCount: Boolean,
        /**
         * 待查看团队简报总数
         */
        var notReadReportCount: Boolean,
        /**
         * 待查看个人工作报告数
         */
        var notReadWorkReportCount : Boolean
    ) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading int, 1 or 0, marks whether a teamId long follows, since writeLong cannot carry
        // null.
        teamId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it) } ?: parcel.writeInt(0)

        parcel.writeString(teamName)
        parcel.writeString(address)
        // Each flag is written as 1 for true and 0 for false; reading treats any nonzero int as
        // true.
        parcel.writeInt(if (unConfirmedMeetingCount) 1 else 0)
        parcel.writeInt(if (notReadPublicCount) 1 else 0)
        parcel.writeInt(if (notReadReportCount) 1 else 0)
        parcel.writeInt(if (notReadWorkReportCount) 1 else 0)

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MainCardBean> {
            override fun createFromParcel(parcel: Parcel): MainCardBean? {
                parcel.run {
                    return MainCardBean(
                            teamId = if (readInt() != 0) {
                                readLong()
                            } else {
                                null
                            },
                            teamName = readString(),
                            address = readString(),
                            unConfirmedMeetingCount = readInt() != 0,
                            notReadPublicCount = readInt() != 0,
                            notReadReportCount = readInt() != 0,
                            notReadWorkReportCount = readInt() != 0)
                }

            }

            override fun newArray(size: Int): Array<MainCardBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
