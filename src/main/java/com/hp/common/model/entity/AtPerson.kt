package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The people an "@" message asked to handle it, split into those who have handled it and those
 * who have not.
 */
data class AtPerson(
    val handleList: List<AtPersonModel>?,
    val noHandleList: List<AtPersonModel>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(handleList?.let { ArrayList(it) })
        parcel.writeSerializable(noHandleList?.let { ArrayList(it) })
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AtPerson> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AtPerson = AtPerson(
            parcel.readSerializable() as? ArrayList<AtPersonModel>,
            parcel.readSerializable() as? ArrayList<AtPersonModel>
        )

        override fun newArray(size: Int): Array<AtPerson?> = arrayOfNulls(size)
    }
}
