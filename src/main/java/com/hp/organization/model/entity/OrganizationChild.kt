/*
 * Node of the organization tree used by the selection screens. Server fields arrive through the
 * primary constructor, and the secondary constructor turns an already selected member into a
 * member node. toSearchOrgUser maps a node the other way, into a search result. The adapter reads
 * type as the item type, and toggle flips the selection flag in place.
 */
package com.hp.organization.model.entity

import com.hp.common.model.entity.OrganizationMember
import com.hp.core.widget.adapter.entity.SelectableItem
import java.io.Serializable

/**
 * 描述: 组织架构树中的一个节点。type（即 itemType）: 0 成员，2 组织，3 部门，31 角色；childs 为下级节点。
 * 成员节点的 id 为用户 id；deptId/deptName、roleId/roleName 为其所在部门与角色。
 * isChecked / unCheckable / isNonCheckAble / departParentId 为选择界面自己维护的状态，不来自服务端。
 */
class OrganizationChild(
        var id: Long = 0L,
        var name: String? = null,
        var type: Int = 0,
        var hasChild: Int = 0,
        var childs: List<OrganizationChild>? = null,
        var account: String? = null,
        var profile: String? = null,
        var deptId: Long? = null,
        var deptName: String? = null,
        var roleId: Long? = null,
        var roleName: String? = null,
        var ascriptionId: Long? = null
) : SelectableItem, Serializable {

    /** 由已选组织成员生成的成员节点 */
    constructor(member: OrganizationMember) : this(
            id = member.id,
            name = member.userName,
            type = 0,
            account = member.account,
            profile = member.profile,
            deptId = member.deptId?.toLongOrNull(),
            deptName = member.deptName,
            roleId = member.roleId?.toLongOrNull(),
            roleName = member.roleName,
            ascriptionId = member.ascriptionId
    )

    /**
     * Starts unchecked on every new node, including nodes built from already selected members.
     */
    var isChecked: Boolean = false

    /** 不可交互（不显示勾选框） */
    var unCheckable: Boolean = false

    /** 已选且不可取消 */
    var isNonCheckAble: Boolean = false

    /** 上级节点 id，选择界面向上联动勾选时使用 */
    var departParentId: Long? = null

    /**
     * Returns type unchanged, so the adapter's view type is the node type, for example 3 for a
     * department and 31 for a role.
     */
    override fun getItemType(): Int = type

    /**
     * Flips only this instance; child nodes in childs keep their own flags.
     */
    fun toggle() {
        isChecked = !isChecked
    }

    /** 成员节点转成搜索结果中的人员 */
    fun toSearchOrgUser(): SearchOrgUser = SearchOrgUser(
            userId = id,
            username = name,
            account = account,
            profile = profile,
            teamId = deptId,
            depName = deptName,
            roleId = roleId,
            roleName = roleName,
            type = type
    )
}
