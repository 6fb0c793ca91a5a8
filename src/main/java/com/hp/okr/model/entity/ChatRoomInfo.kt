/*
 * Describes one chat room, including its owner, its members, a spare attachment reference and its
 * remind and top settings, and moves it through an Android Parcel. A room can be built from
 * defaults, from every field, or from a ThemeDiscuss plus a member list. writeToParcel and
 * CREATOR.createFromParcel keep one fixed field order, and each nullable Long, Int or list is
 * preceded by a presence int of 1 or 0. Any field that is added or moved must therefore change on
 * both sides together.
 */
package com.hp.okr.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ThemeDiscuss

data class ChatRoomInfo(var roomIsOpen: Boolean = false,
                        val roomType: Int = 0,
                        val roomId: Long? = 0,
                        val roomJid: String? = "",
                        val roomName: String? = "",
                        val belongId: Long? = 0,
                        val belongOrg: String? = "",
                        val belongType: String? = "",
                        val members: MutableList<ChatMember>? = null,
                        val spareType: String? = "",
                        val spareId: Long? = 0,
                        val spareName: String? = "",
                        val spareContent: String? = "",
                        val typeId: Long? = 0,
                        var remindType: Int? = 0,
                        val isTop: Int? = 0

        ) : Parcelable {
    constructor(discuss: ThemeDiscuss, chatMembers: List<ChatMember>?) : this(
            roomIsOpen = discuss.state == 0,
            roomType = discuss.talkType,
            roomId = discuss.id,
            roomJid = discuss.muc,
            roomName = discuss.themeName,
            belongId = discuss.belongTypeId,
            belongOrg = discuss.belongOrg,
            belongType = discuss.belongType,
            members = chatMembers?.toMutableList(),
            spareType = "task",
            spareId = discuss.typeId,
            spareName = "",
            spareContent = "",
            typeId = discuss.typeId,
            remindType = discuss.remindType,
            isTop = discuss.isTop
    )


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // roomType is non-nullable, so it is written as a plain int with no presence flag.
        parcel.writeInt(if (roomIsOpen) 1 else 0)
        parcel.writeInt(roomType)
        if (roomId != null) {
            parcel.writeInt(1)
            parcel.writeLong(roomId)
        } else {
            parcel.writeInt(0)

        }
        parcel.writeString(roomJid)
        parcel.writeString(roomName)
        if (belongId != null) {
            parcel.writeInt(1)
            parcel.writeLong(belongId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(belongOrg)
        parcel.writeString(belongType)
        // Members are written as a presence flag, then the count, then one parcelable per member.
        // The reader uses the count to know how many entries follow.
        if (members != null) {
            parcel.writeInt(1)

            parcel.writeInt(members.size)
            members.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(spareType)
        if (spareId != null) {
            parcel.writeInt(1)
            parcel.writeLong(spareId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(spareName)
        parcel.writeString(spareContent)
        if (typeId != null) {
            parcel.writeInt(1)

            parcel.writeLong(typeId)
        } else {
            parcel.writeInt(0)

        }
        remindType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        isTop?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChatRoomInfo> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ChatRoomInfo {
            val roomIsOpen = parcel.readInt() != 0
            val roomType = parcel.readInt()
            val roomId = if (parcel.readInt() != 0) parcel.readLong() else null
            val roomJid = parcel.readString()
            val roomName = parcel.readString()
            val belongId = if (parcel.readInt() != 0) parcel.readLong() else null
            val belongOrg = parcel.readString()
            val belongType = parcel.readString()
            // Mirrors the member framing. The loop from size down to 1 runs exactly size times, so
            // a count of 3 reads three entries. A flag of 0 gives null, not an empty list.
            val members =
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        ArrayList<ChatMember?>(size).apply {
                            for (i in size downTo 1) {
                                add(parcel.readParcelable(ChatRoomInfo::class.java.classLoader))
                            }
                        }
                    } else null
            val spareType = parcel.readString()
            val spareId = if (parcel.readInt() != 0) parcel.readLong() else null
            val spareName = parcel.readString()
            val spareContent = parcel.readString()
            val typeId = if (parcel.readInt() != 0) parcel.readLong() else null
            // remindType and isTop come last. Each reads a flag first and reads the value only
            // when the flag is nonzero.
            val remindType = if (parcel.readInt() != 0) parcel.readInt() else null
            val isTop = if (parcel.readInt() != 0) parcel.readInt() else null

            // The unchecked cast relies on the ArrayList built above being a MutableList.
            // Arguments are passed by position, in the primary constructor's order.
            return ChatRoomInfo(
                    roomIsOpen, roomType, roomId, roomJid, roomName, belongId, belongOrg, belongType,
                    members as MutableList<ChatMember>?, spareType, spareId, spareName, spareContent, typeId, remindType, isTop
            )
        }

        override fun newArray(size: Int): Array<ChatRoomInfo?> {
            return arrayOfNulls(size)
        }
    }
}
