/*
 * Represents a chat room as a tree node: it extends BaseNode with room metadata and a list of
 * child rooms. The primary constructor copies the given children into the childNodes list
 * inherited from BaseNode rather than keeping the passed list. Parcelling writes this class's
 * fields first and then calls BaseNode's writeToParcel. The Parcel constructor reads the same
 * fields and then checkState, typeTitle and isClosed, so those must be exactly what the base write
 * emits, in that order.
 */
package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable

class ChatRoomNode(
    var id: Long? = 0,
    var type: String? = "",
    var typeId: Long? = 0,
    var profile: String? = "",
    var belongOrg: String? = "",
    var belongType: String? = "",
    var belongTypeId: Long? = 0,
    var muc: String = "",
    var subject: String? = "",
    var talkType: Int = 0,
    @Suppress("JoinDeclarationAndAssignment")
    childNodes: MutableList<ChatRoomNode> = arrayListOf(),
    var fetchChildFromServer: Boolean = false, // 是否从服务器获取子节点
    var pageIndex: Int? = null
) : BaseNode() {

    /**
     * Here childNodes is the constructor parameter, added into the inherited list; with the
     * default empty list nothing is added.
     */
    init {
        this.childNodes.addAll(childNodes)
    }

    override fun getNodeId(): Long? {
        return id
    }

    override fun getNodeType(): String? {
        // Only talkType 3 maps to the personal type; every other value, including the default 0,
        // reports as a group.
        return when (talkType) {
            3 -> {
                "type_personal"
            }
            else -> {
                "type_group"
            }
        }
    }

    override fun getNodeTypeId(): Long? {
        return typeId
    }

    /**
     * A TeamNode matches only when its itemType is 0, this room's type is PERSONAL_TYPE and the
     * team node's id equals typeId; for example type "personal" with typeId 42 matches a TeamNode
     * with itemType 0 and id 42. Two ChatRoomNodes match on id alone, so two null ids also match.
     * needCheck is used only in the fallback to BaseNode.
     */
    override fun isSameNode(node: BaseNode, needCheck: Boolean): Boolean {
        return when (node) {
            is TeamNode -> {
                when (node.itemType) {
                    0 -> {
                        type == ChatRoomNode.PERSONAL_TYPE && node.id == typeId
                    }
                    else -> {
                        false
                    }
                }
            }
            is ChatRoomNode -> {
                id == node.id
            }
            else -> {
                super.isSameNode(node, needCheck)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(type)
        parcel.writeValue(typeId)
        parcel.writeString(profile)
        parcel.writeString(belongOrg)
        parcel.writeString(belongType)
        parcel.writeValue(belongTypeId)
        parcel.writeString(muc)
        parcel.writeString(subject)
        parcel.writeInt(talkType)
        // Children go out as an array of values, and the Parcel constructor reads them back with
        // readArrayList.
        parcel.writeArray(childNodes.toTypedArray())
        parcel.writeByte(if (fetchChildFromServer) 1 else 0)
        parcel.writeValue(pageIndex)

        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatRoomNode> {
        const val DEPT_TYPE = "dept"
        const val ORG_TYPE = "org"
        const val PERSONAL_TYPE = "personal"
        const val SUBJECT_TYPE = "subject"
        const val ROOT_ID = -100L

        override fun createFromParcel(parcel: Parcel): ChatRoomNode {
            return ChatRoomNode(parcel)
        }

        override fun newArray(size: Int): Array<ChatRoomNode?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * If the muc slot reads as null it becomes an empty string, and if the child list reads as
     * null it becomes a new empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readInt(),
        (parcel.readArrayList(TeamNode::class.java.classLoader) as? MutableList<ChatRoomNode>) ?: arrayListOf(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
        checkState = parcel.readString()
        typeTitle = parcel.readString()
        isClosed = parcel.readByte() != 0.toByte()
    }
}
