/*
 * Carries a notice model and a total count through an Android Parcel. The Parcel constructor reads
 * the fields in the same order that writeToParcel writes them.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChatNoticeInfo(
        val model: NoticeModel?,
        val total: Int?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(NoticeModel::class.java.classLoader),
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeParcelable(model, 0)
        // A null total is written as 0, so after a round trip it reads back as 0 rather than null.
        if (total != null)
            parcel?.writeValue(total)
        else parcel?.writeValue(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatNoticeInfo> {
        override fun createFromParcel(parcel: Parcel): ChatNoticeInfo {
            return ChatNoticeInfo(parcel)
        }

        override fun newArray(size: Int): Array<ChatNoticeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
