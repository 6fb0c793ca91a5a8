/*
 * Carries one chat room member through Gson, Parcel and the member screens. Gson also accepts the
 * alternate keys listed for name and profile.
 */
package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 描述: 聊天室成员。userType: 0 群主，2 管理员，1 普通成员（as ThemeMemberPresenter and the member screens read it）。
 */
data class ChatMember(
        var mucId: Long? = null,
        var userId: Long? = null,
        var userType: Int? = null,
        var userAccount: String? = null,
        @SerializedName(value = "name", alternate = ["userName", "username"])
        var name: String? = null,
        @SerializedName(value = "profile", alternate = ["userProfile"])
        var profile: String? = null,
        var id: Long? = null
) : Parcelable {

    /** 群主和管理员有管理权限 */
    fun hasManagerPower(): Boolean = userType == 0 || userType == 2

    /**
     * Reads in exactly the order writeToParcel writes: mucId, userId, userType, userAccount, name,
     * profile, id. readValue lets the nullable numbers come back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as Long?
    )

    /**
     * writeValue tags each number with its type so that null survives the round trip. Reordering
     * these lines breaks the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(mucId)
        parcel.writeValue(userId)
        parcel.writeValue(userType)
        parcel.writeString(userAccount)
        parcel.writeString(name)
        parcel.writeString(profile)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChatMember> {
        override fun createFromParcel(parcel: Parcel): ChatMember = ChatMember(parcel)

        override fun newArray(size: Int): Array<ChatMember?> = arrayOfNulls(size)
    }
}
