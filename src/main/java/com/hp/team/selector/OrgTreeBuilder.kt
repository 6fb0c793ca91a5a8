/*
 * Converts Organization trees into TeamNode trees for a selector. Each node passes its ascription,
 * department and role context down to its children and gets an initial check state from the
 * selection mode in SelectConfig. While the tree is built, the department matching the main post's
 * departmentId is remembered. buildTree then moves that department to the front of its
 * organization's child list before CheckStateResolver applies the configured checked members.
 * appendContacts adds the in-organization users to a finished list and applies the checked state
 * to it in the same way.
 */
package com.hp.team.selector

import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.common.app.AppConfig
import com.hp.team.R
import com.hp.team.model.entity.OrgPathModel
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.team.selection.CheckStateResolver

open class OrgTreeBuilder(
    private val organizations: List<Organization>?,
    config: SelectConfig
) {
    /**
     * Lazy, so the resolver is only created once checked members actually have to be applied.
     */
    protected val checkStateHelper: CheckStateResolver by lazy {
        CheckStateResolver(config)
    }

    /**
     * Set by captureSelfDepartment, then read and reset to null by moveSelfDepartmentFirst after
     * each organization is built.
     */
    private var selfDepartment: TeamNode? = null

    private val multi = config.isMulti
    private val checkedMembers = config.checkedMembers
    private val uncheckableCheckedIds = config.uncheckableCheckedMemberIds
    private val inOrgUsers = config.inOrgUserList
    private val selection = config.selection
    private val departmentId = config.mainPostModel?.departmentId

    // Remembers the department of the main post so it can be listed first
    private fun captureSelfDepartment(teamNode: TeamNode) {
        // The id is compared as a string, so an id of 42L matches a departmentId of "42". Only the
        // first match is kept until the field is cleared.
        if (teamNode.itemType == 3 && teamNode.id?.toString() == departmentId) {
            if (selfDepartment == null) {
                // A department at the first level is already in the organization's child list, so
                // it is retitled where it stands. A deeper one is copied instead, and the copy
                // gets the title and the original's children, leaving the nested original
                // unchanged.
                if (teamNode.pageIndex == 1) {
                    teamNode.typeTitle = AppConfig.getApplication().getString(R.string.team_self_department)
                    selfDepartment = teamNode
                } else {
                    val departmentCopy = teamNode.copy()
                    departmentCopy.typeTitle = AppConfig.getApplication().getString(R.string.team_self_department)
                    departmentCopy.childNodes.addAll(teamNode.childNodes)
                    selfDepartment = departmentCopy
                }
            }
        }
    }

    // Node types: 0 user, 3 department, 31 role
    private fun getCheckStateByType(type: Int, id: Long? = null): String {
        // The first matching branch wins. A user whose id is in the uncheckable list shows as
        // uncheckable_checked in every mode. With SELECT_DEPARTMENT and single choice, a user
        // (type 0) is uncheckable, but in multi mode it falls through to unchecked.
        return when {
            uncheckableCheckedIds?.contains(id) == true && type == 0 -> "uncheckable_checked"
            selection == "SELECT_MIX" && type == 31 -> "uncheckable_unchecked"

            selection == "SELECT_PERSONAL" && !multi && type != 0 -> "uncheckable_unchecked"
            selection == "SELECT_DEPARTMENT" && !multi && type != 3 -> "uncheckable_unchecked"
            selection == "SELECT_ROLE" && !multi && type != 31 -> "uncheckable_unchecked"

            else -> "unchecked"
        }
    }

    /**
     * Recursive. pageIndex is the depth below the organization, starting at 1.
     */
    private fun buildChildNode(
        child: OrganizationChild,
        pageIndex: Int,
        path: OrgPathModel?,
        parentId: Long?,
        parentName: String?
    ): TeamNode {
        val childNode = TeamNode(
            id = child.id,
            type = child.type,
            name = child.name,
            deptId = child.deptId,
            deptName = child.deptName,
            ascriptionId = child.ascriptionId,
            roleId = child.roleId,
            roleName = child.roleName,
            headImgPath = child.profile,
            account = child.account,
            parentId = parentId,
            parentName = parentName
        )

        // Throws if the child has no type.
        childNode.checkState = getCheckStateByType(child.type!!, child.id)
        childNode.pageIndex = pageIndex
        // The node first inherits the path context. A department or role then overrides its own id
        // and name, so a user under department 5 gets deptId 5.
        childNode.ascriptionId = path?.ascriptionId
        childNode.ascriptionName = path?.ascriptionName
        childNode.deptId = path?.departId
        childNode.deptName = path?.departName
        childNode.roleId = path?.roleId
        childNode.roleName = path?.roleName
        when (childNode.itemType) {
            3 -> {
                childNode.deptId = childNode.id
                childNode.deptName = childNode.name
            }
            31 -> {
                childNode.roleId = childNode.id
                childNode.roleName = childNode.name
            }
        }

        // Children receive a path built from this node, so each level adds its own department or
        // role.
        child.childs?.map {
            buildChildNode(
                it,
                pageIndex + 1,
                OrgPathModel(
                    ascriptionId = childNode.ascriptionId,
                    ascriptionName = childNode.ascriptionName,
                    departId = childNode.deptId,
                    departName = childNode.deptName,
                    roleId = childNode.roleId,
                    roleName = childNode.roleName
                ),
                child.id,
                child.name
            )
        }?.toMutableList()?.let {
            childNode.childNodes.addAll(it)
        }?: let {
            childNode.childNodes.addAll(ArrayList())
        }

        // This runs after the children are built, so a matching nested department is captured
        // before any of its ancestors.
        captureSelfDepartment(childNode)

        return childNode
    }

    fun appendContacts(list: MutableList<TeamNode>?): MutableList<TeamNode>? {
        // Nothing is appended unless both the contact list and the target list are non-empty.
        if (inOrgUsers.isNullOrEmpty().not() && list.isNullOrEmpty().not()) {
            val size = list!!.size
            val contactNodes = inOrgUsers!!.map {
                it.toTeamNode()
            }
            list.addAll(contactNodes)

            // The first appended contact sits at the old size. With three existing nodes it is at
            // index 3, and it gets the contacts section title.
            list.getOrNull(size)?.typeTitle = AppConfig.getApplication().getString(R.string.team_org_contact)

            checkedMembers?.map {
                it.toTeamNode()
            }?.let {
                checkStateHelper.applyCheckState(list, it, multi, fullDefCheckData = true)
            }
        }
        return list
    }

    open fun buildTree(): List<TeamNode>? {
        // A null or empty organization list gives null, not an empty list.
        if (organizations.isNullOrEmpty()) {
            return null
        }

        val nodes = organizations.map {
            toTeamNode(it).also {
                // This is called right after each organization is built, so a captured department
                // goes into that same organization's list.
                moveSelfDepartmentFirst(it.childNodes)
            }
        }

        checkedMembers?.map {
            it.toTeamNode()
        }?.let {
            checkStateHelper.applyCheckState(nodes, it, multi, fullDefCheckData = true)
        }

        return nodes
    }

    protected fun moveSelfDepartmentFirst(childNodes: MutableList<BaseNode>) {
        selfDepartment?.also {
            childNodes.remove(it)
            childNodes.add(0, it)
            // The node pushed to index 1 gets the "other department" title. Clearing the field
            // lets the next organization capture its own department.
            childNodes.getOrNull(1)?.typeTitle = AppConfig.getApplication().getString(R.string.team_other_department)
            selfDepartment = null
        }
    }

    protected fun toTeamNode(it: Organization): TeamNode {
        // The top node is its own ascription, and its children start at pageIndex 1 with that
        // context.
        val node = TeamNode(
            id = it.id,
            type = it.type,
            name = it.name,
            headImgPath = it.logo,
            ascriptionId = it.id,
            ascriptionName = it.name
        )
        it.childs?.map {
            buildChildNode(it, 1, OrgPathModel(ascriptionId = node.id, ascriptionName = node.name), node.id, node.name)
        }?.toMutableList()?.let {
            node.childNodes.addAll(it)
        }?: let {
            node.childNodes.addAll(ArrayList())
        }

        // No id is passed, so the uncheckable-ids rule never applies to an organization node. The
        // call throws if the type is null.
        node.checkState = getCheckStateByType(it.type!!)
        return node
    }
}
