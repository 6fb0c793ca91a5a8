/*
 * Parcels a role name and id as a string followed by a long, and the secondary constructor reads
 * them back in that order.
 */
package com.hp.goalgo.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RoleInfoModel(
    val name: String,
    val id: Long
) : Parcelable {
    /**
     * A null name read from the parcel becomes an empty string, since name is non-null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeLong(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoleInfoModel> = object : Parcelable.Creator<RoleInfoModel> {
            override fun createFromParcel(source: Parcel): RoleInfoModel = RoleInfoModel(source)
            override fun newArray(size: Int): Array<RoleInfoModel?> = arrayOfNulls(size)
        }
    }
}
