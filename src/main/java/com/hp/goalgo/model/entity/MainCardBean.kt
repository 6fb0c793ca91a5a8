/*
 * Holds one main card's id, name, content and four on/off flags, and moves it through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order, because a
 * Parcel is read strictly in sequence. The nullable id is preceded by a presence int, and each
 * boolean is stored as 1 or 0.
 */
package com.hp.goalgo.model.entity

import android.os.Parcel
import android.os.Parcelable

class MainCardBean(
        var id: Long?,
        var name: String?,
        var content: String?,
        var selected: Boolean,
        var expanded: Boolean,
        var pinned: Boolean,
        var hidden: Boolean
) : Parcelable {



    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Long can't be written directly. A 1 means the long follows, and a 0 means
        // null with nothing written after it.
        id?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(content)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeInt(if (expanded) 1 else 0)
        parcel.writeInt(if (pinned) 1 else 0)
        parcel.writeInt(if (hidden) 1 else 0)

    }

    companion object CREATOR : Parcelable.Creator<MainCardBean> {
        override fun createFromParcel(parcel: Parcel): MainCardBean {
          return MainCardBean(
                    id = if (parcel.readInt() != 0) parcel.readLong() else null,
                    name = parcel.readString(),
                    content = parcel.readString(),
                    selected = parcel.readInt() != 0,
                    expanded = parcel.readInt() != 0,
                    pinned = parcel.readInt() != 0,
                    hidden = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MainCardBean?> {
            return arrayOfNulls(size)
        }
    }
}
