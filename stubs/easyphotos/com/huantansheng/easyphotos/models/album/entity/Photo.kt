// Stand-in for EasyPhotos' models.album.entity.Photo (EasyPhotos 3.1.x, not served here): one picked file.
package com.huantansheng.easyphotos.models.album.entity

import android.os.Parcel
import android.os.Parcelable

class Photo(
    @JvmField var name: String,
    @JvmField var path: String,
    /** File size in bytes. */
    @JvmField var size: Long
) : Parcelable {
    /** The user asked for the original (uncompressed) picture. */
    @JvmField var selectedOriginal = false

    private constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readLong()) {
        selectedOriginal = parcel.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)
        dest.writeLong(size)
        dest.writeInt(if (selectedOriginal) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(source: Parcel): Photo = Photo(source)
            override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
        }
    }
}
