/*
 * Parcels one notice with its content, creation time, author photo, account and name, plus two
 * optional ids. The Parcel constructor reads seven values in the order writeToParcel writes them,
 * and CREATOR hands rebuilt instances to Android.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable

data class NoticeModel(
    var content: String?,//通知单内容，一段话
    val createTime: String?,//创建时间
    val headPhoto: String?,//用户头像
    val mucRelationId: Long?,//关系id
    val noticeId: Long?,//通知单id
    val userAccount: String?,//用户账号
    val username: String?//用户名
) : Parcelable {
    /**
     * The two ids go through readValue, which returns the boxed value or null, so a missing id
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Every write is skipped when the given parcel is null.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(content)
        parcel?.writeString(createTime)
        parcel?.writeString(headPhoto)
        parcel?.writeValue(mucRelationId)
        parcel?.writeValue(noticeId)
        parcel?.writeString(userAccount)
        parcel?.writeString(username)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoticeModel> {
        override fun createFromParcel(parcel: Parcel): NoticeModel {
            return NoticeModel(parcel)
        }

        override fun newArray(size: Int): Array<NoticeModel?> {
            return arrayOfNulls(size)
        }
    }
}
