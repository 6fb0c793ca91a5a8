/*
 * Models one node of the organization picker tree, shared by the tree, search results and
 * selection results. type sets both the node's identity in equals and the node-type key used by
 * the base node, while itemType and avatar are alternate names for type and headImgPath. copy and
 * toOrganizationMember carry a node into the result lists. Parceling writes the node's own fields,
 * then the child list, then the base state, and createFromParcel reads them back in that same
 * order.
 */
package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述: 组织树中的团队、部门、角色或成员节点。itemType（即 type）: 0 成员，2 团队/组织，3 部门，31 角色。
 */
class TeamNode(
        var id: Long? = null,
        var name: String? = null,
        var userName: String? = null,
        var ascriptionId: Long? = null,
        var ascriptionName: String? = null,
        var parentName: String? = null,
        var parentId: Long? = null,
        var roleId: Long? = null,
        var roleName: String? = null,
        var type: Int? = null,
        var deptId: Long? = null,
        var deptName: String? = null,
        var headImgPath: String? = null,
        var account: String? = null,
        var summary: String? = null,
        var isInviteUser: Boolean? = null,
        var fetchChildFromServer: Boolean = false,
        var pageIndex: Int? = null
) : BaseNode() {

    /**
     * Reads and writes type itself, so the two values can never disagree.
     */
    var itemType: Int?
        get() = type
        set(value) {
            type = value
        }

    var avatar: String?
        get() = headImgPath
        set(value) {
            headImgPath = value
        }

    /** 搜索结果节点：按 type 取对应的 id、名称与头像，团队作为归属 */
    constructor(node: OrgSearchNode) : this(
            id = node.nodeId,
            name = node.nodeName,
            userName = node.username,
            ascriptionId = node.teamId,
            ascriptionName = node.teamName,
            roleId = node.roleId,
            roleName = node.roleName,
            type = node.type,
            deptId = node.deptId,
            deptName = node.deptName,
            headImgPath = node.getAvatar(),
            account = node.account
    )

    /** 同一节点：类型与 id 相同（同一成员在不同部门下也视为同一节点） */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamNode) return false
        // Unlike OrganizationMember, deptId and roleId are not compared here, so converting two
        // equal nodes can yield unequal members.
        return id == other.id && type == other.type
    }

    /**
     * Built from the same two fields as equals; a null id or type adds 0.
     */
    override fun hashCode(): Int = (id?.hashCode() ?: 0) * 31 + (type ?: 0)

    override fun getNodeId(): Long? = id

    /**
     * A member node (type 0) gets the key "type_team_0", and a null type gives "type_team_null".
     */
    override fun getNodeType(): String? = "type_team_$type"

    override fun getNodeTypeId(): Long? = id

    /**
     * The new node gets the same child objects, not copies of them, plus the base checkState,
     * typeTitle and isClosed.
     */
    fun copy(): TeamNode = TeamNode(id, name, userName, ascriptionId, ascriptionName, parentName, parentId, roleId,
            roleName, type, deptId, deptName, headImgPath, account, summary, isInviteUser, fetchChildFromServer, pageIndex).also {
        it.checkState = checkState
        it.typeTitle = typeTitle
        it.isClosed = isClosed
        it.childNodes.addAll(childNodes)
    }

    /** 转成选人结果中的组织成员 */
    fun toOrganizationMember(): OrganizationMember = OrganizationMember(
            id = id ?: 0L,
            account = account,
            userName = userName ?: name,
            profile = headImgPath,
            deptId = deptId?.toString(),
            deptName = deptName,
            roleId = roleId?.toString(),
            roleName = roleName,
            itemType = type,
            ascriptionId = ascriptionId,
            parentId = parentId,
            parentName = parentName
    )

    /**
     * Every write here has a read at the same position in createFromParcel. A new field must be
     * added to both in the same place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(userName)
        parcel.writeValue(ascriptionId)
        parcel.writeString(ascriptionName)
        parcel.writeString(parentName)
        parcel.writeValue(parentId)
        parcel.writeValue(roleId)
        parcel.writeString(roleName)
        parcel.writeValue(type)
        parcel.writeValue(deptId)
        parcel.writeString(deptName)
        parcel.writeString(headImgPath)
        parcel.writeString(account)
        parcel.writeString(summary)
        parcel.writeValue(isInviteUser)
        // The non-null flag goes out as a byte and is read back as true when nonzero.
        parcel.writeByte(if (fetchChildFromServer) 1 else 0)
        parcel.writeValue(pageIndex)
        // Children are written before the base state, so the reader must restore them before
        // checkState.
        parcel.writeList(childNodes as List<Any?>)
        super.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<TeamNode> {
        private val loader = TeamNode::class.java.classLoader

        override fun createFromParcel(parcel: Parcel): TeamNode = TeamNode(
                parcel.readValue(loader) as Long?,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Long?,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Long?,
                parcel.readString(),
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Long?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Boolean?,
                parcel.readByte() != 0.toByte(),
                parcel.readValue(loader) as Int?
        ).apply {
            // A null list adds nothing to childNodes.
            @Suppress("UNCHECKED_CAST")
            (parcel.readArrayList(loader) as? List<BaseNode>)?.let { childNodes.addAll(it) }
            // These three reads assume the base writer put checkState, typeTitle and isClosed
            // after the child list, in this order.
            checkState = parcel.readString()
            typeTitle = parcel.readString()
            isClosed = parcel.readByte() != 0.toByte()
        }

        override fun newArray(size: Int): Array<TeamNode?> = arrayOfNulls(size)
    }
}
