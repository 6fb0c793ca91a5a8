/*
 * Parcelable pair of an optional report ID and a share flag; the creator reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.hp.report.model.entity

import android.os.Parcel
import android.os.Parcelable

data class HistoryWorkReport(
    val id: Long?,
    var canShare: Boolean = true,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HistoryWorkReport> {
        override fun createFromParcel(parcel: Parcel): HistoryWorkReport {
            // A nonzero leading int means a long ID follows; a zero gives a null id without
            // reading a long.
            return HistoryWorkReport(
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<HistoryWorkReport?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // A null id writes only the 0 marker.
            id?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            writeInt(if (canShare) 1 else 0)
        }
    }
}
