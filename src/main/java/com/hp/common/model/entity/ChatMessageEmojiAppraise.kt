/*
 * Holds one emoji reaction on a chat message and lets Android pass it between components through a
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them. Each
 * nullable Long is preceded by an int flag, 1 when a value follows and 0 when absent, so a change
 * to one side must be mirrored on the other. isSameAppraise compares two reactions by emoticon
 * name and operating user id.
 */
package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChatMessageEmojiAppraise(
    var createTime:Long? = null,
    var operateUserId:Long? = 0,
    var operateUsername: String = "",
    var emoticonName: String? = null,
    var timestamp: Long? = null,
    var chatMessageJid: String? = null
) : Parcelable {
    /**
     * Reads operateUsername with readString()!!, which throws if that slot holds null;
     * writeToParcel writes it from a non-null field.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt()!=0) parcel.readLong() else null,
        if (parcel.readInt()!=0) parcel.readLong() else null,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt()!=0) parcel.readLong() else null,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (createTime!=null) {
            parcel.writeInt(1)
            parcel.writeLong(createTime!!)
        } else {
            parcel.writeInt(0)
        }

        if (operateUserId!=null) {
            parcel.writeInt(1)
            parcel.writeLong(operateUserId!!)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(operateUsername)
        parcel.writeString(emoticonName)

        if (timestamp!=null) {
            parcel.writeInt(1)
            parcel.writeLong(timestamp!!)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(chatMessageJid)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun isSameAppraise(emojiAppraise: ChatMessageEmojiAppraise): Boolean {
        return isSameAppraise(
            emojiAppraise.emoticonName ?: "",
            emojiAppraise.operateUserId
        )
    }

    /**
     * A null operateUserId returns true whatever the emoticon is. Otherwise, a null emoticonName
     * on the other appraise has already become an empty string, so it matches only an empty
     * this.emoticonName and never a null one.
     */
    private fun isSameAppraise(emoticonName: String, operateUserId: Long?): Boolean {
        if (operateUserId == null) {
            //operateUserId 为 null 时，统一视为相同
            return true
        }
        return this.emoticonName == emoticonName && this.operateUserId == operateUserId
    }

    companion object CREATOR : Parcelable.Creator<ChatMessageEmojiAppraise> {
        override fun createFromParcel(parcel: Parcel): ChatMessageEmojiAppraise {
            return ChatMessageEmojiAppraise(parcel)
        }

        override fun newArray(size: Int): Array<ChatMessageEmojiAppraise?> {
            return arrayOfNulls(size)
        }
    }
}
