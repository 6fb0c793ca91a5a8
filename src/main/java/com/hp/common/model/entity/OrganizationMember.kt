/*
 * Represents a selected member, department or role that is passed between screens as a Parcelable
 * and converted to and from TeamNode. Alias constructor parameters are merged into the real fields
 * at construction, and equality looks at id, itemType, deptId and roleId. The parcel carries only
 * the merged fields, so a restored object goes through the same constructor with every alias left
 * null.
 */
package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述: 组织成员（选人结果、负责人、群成员等）。
 *
 * The constructor also takes the other names callers use for the same fields: uid / userId for id,
 * name / username for userName, avatar for profile, departmentId / projectId for deptId,
 * departmentName for deptName, role for roleId, type for itemType, fullId / fullName for
 * parentId / parentName and ascription for ascriptionId. An alias fills its field only when the
 * field itself was not given. itemType: 0 成员，3 部门，31 角色.
 */
class OrganizationMember(
        id: Long = 0L,
        var account: String? = null,
        userName: String? = null,
        profile: String? = null,
        deptId: String? = null,
        deptName: String? = null,
        var roleId: String? = null,
        var roleName: String? = null,
        var postId: String? = null,
        var postName: String? = null,
        var employeeId: Long? = null,
        var teamId: Long? = null,
        var teamName: String? = null,
        var gender: Int? = null,
        itemType: Int? = null,
        var ownerId: Long? = null,
        var principal: Int? = null,
        ascriptionId: Long? = null,
        parentId: Long? = null,
        parentName: String? = null,
        var personIdentity: String? = null,
        uid: Long? = null,
        userId: Long? = null,
        name: String? = null,
        username: String? = null,
        avatar: String? = null,
        departmentId: String? = null,
        departmentName: String? = null,
        projectId: String? = null,
        role: String? = null,
        type: Int? = null,
        fullId: Long? = null,
        fullName: String? = null,
        ascription: Long? = null
) : Parcelable {

    /**
     * Id 0 counts as absent: OrganizationMember(uid = null, userId = 42) gets id 42, while id = 7
     * wins over any alias. With nothing set, the id stays 0.
     */
    var id: Long = if (id != 0L) id else uid ?: userId ?: 0L
    /**
     * Each ?: chain takes the first non-null value in the listed order, so for example name beats
     * username.
     */
    var userName: String? = userName ?: name ?: username
    var profile: String? = profile ?: avatar
    var deptId: String? = deptId ?: departmentId ?: projectId
    var deptName: String? = deptName ?: departmentName
    var itemType: Int? = itemType ?: type
    var ascriptionId: Long? = ascriptionId ?: ascription
    var parentId: Long? = parentId ?: fullId
    var parentName: String? = parentName ?: fullName

    /**
     * roleId is a constructor property, so its alias can only be merged here, after construction
     * has assigned it.
     */
    init {
        if (this.roleId == null) this.roleId = role
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizationMember) return false
        // Two entries for the same person under different departments or roles are unequal, so
        // lists keep both.
        return id == other.id && itemType == other.itemType && deptId == other.deptId && roleId == other.roleId
    }

    /**
     * Uses the same four fields as equals, so equal objects get equal hashes. A null field adds 0.
     */
    override fun hashCode(): Int = ((id.hashCode() * 31 + (itemType ?: 0)) * 31 + (deptId?.hashCode() ?: 0)) * 31 + (roleId?.hashCode() ?: 0)

    /**
     * Prints only a few fields, so two unequal members can print the same text.
     */
    override fun toString(): String = "OrganizationMember(id=$id, account=$account, userName=$userName, itemType=$itemType)"

    /** 转成选择树中的已选节点（TeamNode.toOrganizationMember 的反向） */
    fun toTeamNode(): TeamNode = TeamNode(
            id = id,
            name = userName,
            userName = userName,
            ascriptionId = ascriptionId,
            parentName = parentName,
            parentId = parentId,
            roleId = roleId?.toLongOrNull(),
            roleName = roleName,
            type = itemType ?: 0,
            deptId = deptId?.toLongOrNull(),
            deptName = deptName,
            headImgPath = profile,
            account = account
    ).also { it.checkState = "checked" }

    /**
     * The write order must match the read order in createFromParcel, field for field. Nullable
     * numbers go through writeValue so that null survives the trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(account)
        parcel.writeString(userName)
        parcel.writeString(profile)
        parcel.writeString(deptId)
        parcel.writeString(deptName)
        parcel.writeString(roleId)
        parcel.writeString(roleName)
        parcel.writeString(postId)
        parcel.writeString(postName)
        parcel.writeValue(employeeId)
        parcel.writeValue(teamId)
        parcel.writeString(teamName)
        parcel.writeValue(gender)
        parcel.writeValue(itemType)
        parcel.writeValue(ownerId)
        parcel.writeValue(principal)
        parcel.writeValue(ascriptionId)
        parcel.writeValue(parentId)
        parcel.writeString(parentName)
        parcel.writeString(personIdentity)
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents(): Int = 0

    /**
     * The class loader lets readValue restore boxed Long and Int values.
     */
    companion object CREATOR : Parcelable.Creator<OrganizationMember> {
        private val loader = OrganizationMember::class.java.classLoader

        /**
         * Named arguments set only the primary fields, so the aliases stay null and cannot
         * override the restored values.
         */
        override fun createFromParcel(parcel: Parcel): OrganizationMember = OrganizationMember(
                id = parcel.readLong(),
                account = parcel.readString(),
                userName = parcel.readString(),
                profile = parcel.readString(),
                deptId = parcel.readString(),
                deptName = parcel.readString(),
                roleId = parcel.readString(),
                roleName = parcel.readString(),
                postId = parcel.readString(),
                postName = parcel.readString(),
                employeeId = parcel.readValue(loader) as Long?,
                teamId = parcel.readValue(loader) as Long?,
                teamName = parcel.readString(),
                gender = parcel.readValue(loader) as Int?,
                itemType = parcel.readValue(loader) as Int?,
                ownerId = parcel.readValue(loader) as Long?,
                principal = parcel.readValue(loader) as Int?,
                ascriptionId = parcel.readValue(loader) as Long?,
                parentId = parcel.readValue(loader) as Long?,
                parentName = parcel.readString(),
                personIdentity = parcel.readString()
        )

        override fun newArray(size: Int): Array<OrganizationMember?> = arrayOfNulls(size)
    }
}
