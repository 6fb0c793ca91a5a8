/*
 * Describes one team role (its team, id, name, creator account and member list) as an item the
 * list adapters can select. It is Parcelable, so the constructor and writeToParcel must keep the
 * same field order. The members are written as a typed list and rebuilt with TeamUser.CREATOR, so
 * TeamUser must be Parcelable too.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.hp.core.widget.adapter.entity.SelectableItem

data class TeamRoleInfoModel(
    var teamId: Int,
    var id: Long,
    @SerializedName("name")
    var roleName: String?,
    var createUserAccount: String?,


    @SerializedName("userAttachModels")
    var roleMemberList: List<TeamUser>?
) : SelectableItem, Parcelable {

    /**
     * Returns the constant 3 for every role, whatever its data.
     */
    override fun getItemType(): Int = 3

    /**
     * createTypedArrayList rebuilds each member with TeamUser.CREATOR. It returns null when
     * writeTypedList wrote a null list, so a null member list round-trips as null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(TeamUser.CREATOR))

    /**
     * run returns what writeTypedList returns, which is Unit, so this still matches the Unit
     * return type of writeToParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) =
        dest.run {
            writeInt(teamId)
            writeLong(id)
            writeString(roleName)
            writeString(createUserAccount)
            writeTypedList(roleMemberList)
        }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamRoleInfoModel> = object : Parcelable.Creator<TeamRoleInfoModel> {
            override fun createFromParcel(source: Parcel): TeamRoleInfoModel = TeamRoleInfoModel(source)
            override fun newArray(size: Int): Array<TeamRoleInfoModel?> = arrayOfNulls(size)
        }
    }
}
