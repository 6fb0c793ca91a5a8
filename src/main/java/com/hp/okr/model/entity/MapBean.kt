/*
 * Parcels a place's coordinates, name and address. MapBeanCreator reads back exactly what
 * writeToParcel writes, field by field and in the same order.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable

// data bean
data class MapBean(val latitude: Double? = 0.0, val longitude: Double? = 0.0, val name: String? = "",
                   val address: String? = "") : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable Double is preceded by an int flag: 1 then the value, or 0 alone, because
        // writeDouble has no null form.
        if (latitude != null) {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        } else {
            dest.writeInt(0)
        }

        if (longitude != null) {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(name)
        dest.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapBean> = MapBeanCreator()
    }

    class MapBeanCreator : Parcelable.Creator<MapBean> {
        override fun createFromParcel(source: Parcel): MapBean {
            // A zero flag skips readDouble, so a null latitude written as a lone 0 comes back as
            // null and the stream stays aligned for longitude.
            val latitude: Double? = if (source.readInt() != 0) source.readDouble() else null
            val longitude: Double? = if (source.readInt() != 0) source.readDouble() else null
            val name: String? = source.readString()
            val address: String? = source.readString()
            return MapBean(latitude, longitude, name, address)
        }

        override fun newArray(size: Int): Array<MapBean?> {
            return arrayOfNulls(size)
        }
    }
}
