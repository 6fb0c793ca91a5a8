/*
 * Holds who has and has not read a message, as two optional lists of ReportUser, and parcels them.
 * Each list is written as a presence flag, a count and then its items through Java serialization.
 * MessageReceiversCreator reads the two lists back in that same order.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.ReportUser

/**
 * 消息接收人
 */
data class MessageReceivers(
        @SerializedName("readPerson") val readPerson: List<ReportUser>? = emptyList(),
        @SerializedName("unReadPerson") val unReadPerson: List<ReportUser>? = emptyList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 and a size of 0, so null and
        // empty stay distinct after a round trip.
        readPerson?.let { dest.writeInt(1); dest.writeInt(it.size);it.forEach { dest.writeSerializable(it) } } ?: dest.writeInt(0)
        unReadPerson?.let { dest.writeInt(1); dest.writeInt(it.size);it.forEach { dest.writeSerializable(it) } } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageReceivers> = MessageReceiversCreator()
    }

    class MessageReceiversCreator : Parcelable.Creator<MessageReceivers> {
        override fun createFromParcel(parcel: Parcel): MessageReceivers {
            // Each item is cast back to ReportUser after readSerializable, matching the
            // writeSerializable calls in writeToParcel.
            return MessageReceivers(readPerson = if (parcel.readInt() != 0) ArrayList<ReportUser>().apply {
                val size = parcel.readInt()
                for (i in 0 until size)
                    add(parcel.readSerializable() as ReportUser)
            } else null, unReadPerson = if (parcel.readInt() != 0) ArrayList<ReportUser>().apply {
                val size = parcel.readInt()
                for (i in 0 until size)
                    add(parcel.readSerializable() as ReportUser)
            } else null)
        }

        override fun newArray(size: Int): Array<MessageReceivers?> {
            return arrayOfNulls(size)
        }
    }
}
