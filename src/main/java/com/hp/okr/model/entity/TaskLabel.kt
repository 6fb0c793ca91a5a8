/*
 * Holds one task label (its module, element, position, status and a count) and passes it between
 * Android components through a Parcel. The Parcel constructor and writeToParcel must handle the
 * seven fields in the same order, because a Parcel stores values by position, not by name. Android
 * calls CREATOR to rebuild instances.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable

data class TaskLabel(
    var moduleId: Long?,
    var elementId: Long?,
    var elementCode: Int?,
    var elementName: String?,
    var elementPosition: Long?,
    var status: Int,
    var count: Int
) : Parcelable {


    /**
     * Reads the fields back in declared order. writeValue tags each value with its type, so a null
     * written for a nullable field reads back as null, and the safe cast keeps it null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as Int,
        parcel.readValue(Int::class.java.classLoader) as Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(moduleId)
        parcel.writeValue(elementId)
        parcel.writeValue(elementCode)
        parcel.writeString(elementName)
        parcel.writeValue(elementPosition)
        // status and count also go through writeValue, so the constructor can read them at the
        // same positions with readValue.
        parcel.writeValue(status)
        parcel.writeValue(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaskLabel> {
        override fun createFromParcel(parcel: Parcel): TaskLabel {
            return TaskLabel(parcel)
        }

        override fun newArray(size: Int): Array<TaskLabel?> {
            return arrayOfNulls(size)
        }
    }
}
