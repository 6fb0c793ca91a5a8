/*
 * Holds a team's details, filled from JSON by Gson under the serialized names and passed between
 * Android components as a Parcelable. The Parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package com.hp.task.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.hp.okr.model.entity.TeamProfile

data class TeamInfo(
    var id: Long = 0,
    var name: String? = null,
    var type: Int = 2,
    @SerializedName("responsibleUserId")
    var userId: Long = 0,
    @SerializedName("responsibleUserName")
    var account: String? = null,
    var description: String? = null,
    var userName: String? = null,
    var isOpen: Boolean = false
) : Parcelable {
    /**
     * Declared in the body, so teamProfile and teamTarget are left out of the data class equals,
     * hashCode, copy and toString.
     */
    @SerializedName("teamListDetailModel")
    var teamProfile: TeamProfile? = null
    var teamTarget: String? = null

    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readInt(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt()
    ) {
        teamTarget = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeInt(type)
        writeLong(userId)
        writeString(account)
        writeString(description)
        writeString(userName)
        writeInt((if (isOpen) 1 else 0))
        // teamProfile is not parcelled. When teamTarget is null, the profile's target is written
        // in its place, so after a round trip teamProfile is null and teamTarget holds that
        // target.
        writeString(if (teamTarget == null) teamProfile?.teamTargetModel?.getTarget() else teamTarget)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TeamInfo> = object : Parcelable.Creator<TeamInfo> {
            override fun createFromParcel(source: Parcel): TeamInfo = TeamInfo(source)
            override fun newArray(size: Int): Array<TeamInfo?> = arrayOfNulls(size)
        }
    }

}
