/*
 * A search-result person that can travel between screens either as Serializable or as Parcelable.
 * The Parcelable form is hand-written, so writeToParcel and createFromParcel must list the fields
 * in the same order. toSplitChain trims the comma-joined department and role chains to their first
 * entry in place.
 */
package com.hp.organization.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 描述: 组织成员搜索结果中的一个人员。teamId 为其所在的组织/部门 id（type 指明层级：2 组织，3 部门），
 * depName / roleName 为部门与角色名称，服务端对多部门、多角色的成员以逗号连成一串返回。
 * isChecked 为搜索界面的勾选状态。
 */
data class SearchOrgUser(
        var userId: Long = 0L,
        var username: String? = null,
        var account: String? = null,
        var profile: String? = null,
        var teamId: Long? = null,
        var depName: String? = null,
        var roleId: Long? = null,
        var roleName: String? = null,
        var type: Int = 0,
        var isChecked: Boolean = false
) : Parcelable, Serializable {

    /** 只保留部门链与角色链中的第一项（逗号分隔），返回自身 */
    fun toSplitChain(): SearchOrgUser {
        // Changes this instance: "Sales,Marketing" becomes "Sales", a value with no comma stays
        // whole, and null stays null.
        depName = depName?.split(",")?.firstOrNull()
        roleName = roleName?.split(",")?.firstOrNull()
        return this
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(username)
        parcel.writeString(account)
        parcel.writeString(profile)
        // writeValue tags the value with its type, so a null Long is written too and readValue
        // returns it as null.
        parcel.writeValue(teamId)
        parcel.writeString(depName)
        parcel.writeValue(roleId)
        parcel.writeString(roleName)
        parcel.writeInt(type)
        // The Boolean is written as a byte, 1 for checked and 0 otherwise, and read back as "not
        // 0".
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchOrgUser> {
        /**
         * Class loader handed to readValue when the nullable Long fields are read.
         */
        private val loader = SearchOrgUser::class.java.classLoader

        /**
         * Reads the fields in exactly the order writeToParcel wrote them, so adding or reordering
         * a field means changing both methods.
         */
        override fun createFromParcel(parcel: Parcel): SearchOrgUser = SearchOrgUser(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Long?,
                parcel.readString(),
                parcel.readValue(loader) as Long?,
                parcel.readString(),
                parcel.readInt(),
                parcel.readByte() != 0.toByte()
        )

        /**
         * Backs Parcelable array creation, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<SearchOrgUser?> = arrayOfNulls(size)
    }
}
