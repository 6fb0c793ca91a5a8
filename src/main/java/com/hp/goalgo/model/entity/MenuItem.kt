/*
 * Carries one menu entry (ids, code, name, remark, icon, status and sort order) through Android
 * parcels. The secondary constructor and writeToParcel must keep the same nine-field order,
 * because the parcel stores no field names. CREATOR is what Android calls to rebuild an instance
 * from that stream.
 */
package com.hp.goalgo.model.entity

import android.os.Parcel
import android.os.Parcelable

class MenuItem(
        val id: Long?,
        val parentId: Long?,
        val elementCode: String?,
        val elementName: String?,
        val remark: String?,
        var targetId: Long?,
        val icon: String?,
        var status: Int,
        var sortOrder: Int) : Parcelable {

    /**
     * Nullable Longs come back through readValue, which yields null where null was written; as?
     * Long also turns any other value into null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(parentId)
        parcel.writeString(elementCode)
        parcel.writeString(elementName)
        parcel.writeString(remark)
        parcel.writeValue(targetId)
        parcel.writeString(icon)
        parcel.writeInt(status)
        parcel.writeInt(sortOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuItem> {
        override fun createFromParcel(parcel: Parcel): MenuItem {
            return MenuItem(parcel)
        }

        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Only code, status and name are printed, so entries that differ just in ids or order print
     * alike.
     */
    override fun toString(): String {
        return "MenuItem(elementCode=$elementCode, status=$status, elementName=$elementName)"
    }
}
