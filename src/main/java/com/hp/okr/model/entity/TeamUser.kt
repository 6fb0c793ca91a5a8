/*
 * Holds one team member parsed from JSON, where the alternate names let Gson fill the same field
 * from differently named keys, and carries that member between Android components as a Parcel. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so adding or
 * moving a field means changing both together. The pinyin of the user name is computed on each
 * access and drives both the first-letter grouping and compareTo, so a sorted list puts
 * letter-initial names in pinyin order and the rest after them.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.hp.common.util2.Cn2Spell
import com.hp.core.widget.adapter.entity.SelectableItem
import java.io.Serializable

data class TeamUser(
    @SerializedName(value = "account", alternate = ["userIdentification"])
    var account: String = "",
    var userId: Long? = null,
    var teamId: Long? = null,
    var type: Int? = null,
    @SerializedName(value = "phone", alternate = ["phoneNumber"])
    var phone: String? = null,
    var email: String? = null,
    var time: String? = null,
    var sex: Int? = null,
    var joinProjectCount: Int? = null,
    @SerializedName(value = "status", alternate = ["state"])
    var status: Int? = null,
    var roleInfoModels: List<RoleInfoModel>? = null,
    var createUserAccount: String? = null,
    @SerializedName(value = "userName", alternate = ["name", "username"])
    var userName: String? = null,
    var visit: Boolean? = null,
    var import: Boolean? = null,
    var roleId: Long? = null,
    var roleName: String? = null,
    var attachId: Long? = null,
    var attachName: String? = null,
    @SerializedName(value = "teamUserInfoId", alternate = ["id"])
    var teamUserId: Long? = null,
    var followId: Long? = null,
    @SerializedName("responsibleUser")
    var isTeamHeader: Boolean = false,
) : SelectableItem, Comparable<TeamUser>, Parcelable, Serializable {
    override fun getItemType(): Int {
        return 4
    }

    /**
     * The getter ignores the backing field and recomputes from userName on every read, so a
     * changed name takes effect at once; a null name yields the pinyin of "#".
     */
    private var pinyin: String = ""
        get() = Cn2Spell.getInstance().getPinyin(userName ?: "#")

    // Upper-case first pinyin letter, or "#" when it is not A-Z
    private var firstLetter: String = ""
        get() {
            // An empty pinyin falls back to '#'; for example pinyin "li" gives "L", while "9a"
            // gives "9", which fails the A-Z test below and becomes "#".
            val letter = Char((pinyin.firstOrNull() ?: '#').uppercaseChar().code).toString()
            return if (!"[A-Z]".toRegex().matches(letter)) return "#" else letter
        }

    /**
     * Each read matches the write at the same position in writeToParcel; nullable numbers and
     * Booleans go through readValue so null survives the round trip.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.createTypedArrayList(RoleInfoModel.CREATOR),
        source.readString(),
        source.readString(),
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(account)
        writeValue(userId)
        writeValue(teamId)
        writeValue(type)
        writeString(phone)
        writeString(email)
        writeString(time)
        writeValue(sex)
        writeValue(joinProjectCount)
        writeValue(status)
        writeTypedList(roleInfoModels)
        writeString(createUserAccount)
        writeString(userName)
        writeValue(visit)
        writeValue(import)
        writeValue(roleId)
        writeString(roleName)
        writeValue(attachId)
        writeString(attachName)
        writeValue(teamUserId)
        writeValue(followId)
        // Written as an int and read back as 1 == readInt(), so only 1 restores true.
        writeInt((if (isTeamHeader) 1 else 0))
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs in order to find the
         * creator when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TeamUser> = object : Parcelable.Creator<TeamUser> {
            override fun createFromParcel(source: Parcel): TeamUser = TeamUser(source)
            override fun newArray(size: Int): Array<TeamUser?> = arrayOfNulls(size)
        }
    }

    // Users whose name does not start with a letter sort last; otherwise by pinyin, ignoring case
    override fun compareTo(other: TeamUser): Int {
        // Traced cases: "L" against "#" gives -1; "#" against "L" reaches the else branch and
        // gives 1; two letters or two "#" compare pinyin, so "li" sorts before "Wang".
        return if (firstLetter != "#" || other.firstLetter == "#") {
            if (firstLetter != "#" && other.firstLetter == "#") -1
            else pinyin.compareTo(other.pinyin, ignoreCase = true)
        } else {
            1
        }
    }
}
