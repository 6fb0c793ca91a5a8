/*
 * Holds one discussion-group notice, built from JSON data, from a Parcel, or from a notice chat
 * message. The message form formats its millisecond time as "yyyy/MM/dd HH:mm" in the device
 * locale and time zone. A null time leaves createTime null, and a null roomId becomes 0.
 */
package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 描述: 讨论组公告
 */
data class DiscussReportNotice(
        var content: String? = "",
        var createTime: String? = "",
        var mucRelationId: Long = 0L,
        var userAccount: String? = "",
        var username: String? = ""
) : Parcelable, Serializable {

    /**
     * 由公告类型的聊天消息得到公告
     */
    constructor(msg: ChatMessage) : this(
            content = msg.message,
            createTime = msg.time?.let { java.text.SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.getDefault()).format(java.util.Date(it)) },
            mucRelationId = msg.roomId ?: 0L,
            userAccount = msg.fromAccount,
            username = msg.from
    )

    /**
     * Reads the five fields in the order writeToParcel writes them. mucRelationId is a plain long,
     * so it never comes back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString()
    )

    /**
     * The order must match the Parcel constructor above: content, createTime, mucRelationId,
     * userAccount, username.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(createTime)
        parcel.writeLong(mucRelationId)
        parcel.writeString(userAccount)
        parcel.writeString(username)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiscussReportNotice> {
        override fun createFromParcel(parcel: Parcel): DiscussReportNotice = DiscussReportNotice(parcel)

        override fun newArray(size: Int): Array<DiscussReportNotice?> = arrayOfNulls(size)
    }
}
