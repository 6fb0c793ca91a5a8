/*
 * Carries a role name and id through an Android Parcel.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RoleInfoModel(var name: String, var id: Long) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, name then id; a null string read
     * back becomes an empty name.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeLong(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoleInfoModel> = object : Parcelable.Creator<RoleInfoModel> {
            override fun createFromParcel(source: Parcel): RoleInfoModel =
                RoleInfoModel(source)

            override fun newArray(size: Int): Array<RoleInfoModel?> = arrayOfNulls(size)
        }
    }
}
