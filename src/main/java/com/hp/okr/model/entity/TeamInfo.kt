/*
 * Describes a team: its id, name, responsible user, text fields and archived flag, plus an
 * optional profile loaded from Gson. Through a Parcel it keeps the eight constructor fields and
 * one target name. teamProfile, isOpen and type are not written, so they come back as null or
 * false after a round trip. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TeamInfo(
    var id: Long = 0L,
    var name: String? = null,
    var status: Int = 1,
    @SerializedName("responsibleUserId")
    var userId: Long = 0L,
    @SerializedName("responsibleUserName")
    var responsibleUserName: String? = null,
    var description: String? = null,
    var remark: String? = null,
    var archived: Boolean = false
) : Parcelable {
    /**
     * This is never parcelled. Its target name survives only by being copied into the teamTarget
     * slot when the object is written.
     */
    @SerializedName("teamListDetailModel")
    var teamProfile: TeamProfile? = null

    /** Whether the team description is expanded in the team list (screen state, not parcelled). */
    @Transient
    var isOpen: Boolean = false

    var teamTarget: String? = null

    /** Kind of organisation (as a task belong type); not parcelled. */
    var type: Int? = null

    /**
     * Reads the eight primary fields in the order they are written; archived is true only when the
     * stored int is 1. teamTarget is read last, after the primary constructor has run.
     */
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

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeInt(status)
        writeLong(userId)
        writeString(responsibleUserName)
        writeString(description)
        writeString(remark)
        // A Boolean is stored as the int 1 or 0 to match the 1 == readInt() check when reading.
        writeInt((if (archived) 1 else 0))
        // Falls back to the profile's target name when teamTarget is null. After a round trip,
        // teamTarget holds that name and teamProfile is null.
        writeString(
            teamTarget ?: teamProfile?.teamTargetModel?.targetName
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamInfo> = object : Parcelable.Creator<TeamInfo> {
            override fun createFromParcel(source: Parcel): TeamInfo = TeamInfo(source)
            override fun newArray(size: Int): Array<TeamInfo?> = arrayOfNulls(size)
        }
    }
}
