/*
 * Holds one contact of an invited outside organization for the member picker, where checkStatus
 * drives both the toggle and the tree state. checkToggle only computes the next value and leaves
 * assigning it to the caller. toTeamNode maps the contact into a TeamNode that the selection tree
 * can show, with the organization as its ascription and summary.
 */
package com.hp.common.model.entity

import com.hp.common.R
import java.io.Serializable

/**
 * 描述: 受邀参与的外部组织及其联系人。checkStatus: 1 选中，0 未选中，其他为不可选（已加入）。
 */
data class InviteOrganizationUser(
        var id: Long? = null,
        var name: String? = null,
        var userId: Long? = null,
        var username: String? = null,
        var account: String? = null,
        var profile: String? = null,
        var deptId: Long? = null,
        var deptName: String? = null,
        var roleId: Long? = null,
        var roleName: String? = null,
        var status: Int? = null,
        var statusName: String? = null,
        var checkStatus: Int = 0,
        /** 1 表示由上级继承而来（不可删除） */
        var isExtends: Int? = null
) : Serializable {

    /** 状态文字及其颜色资源（status 1 绿色，其他灰色） */
    val statusText: Pair<String, Int>
        get() = Pair(statusName ?: "", if (status == 1) R.color.color_34a853 else R.color.color_9a9aa2)

    /** 勾选切换：选中与未选中互换，不可选的保持不变 */
    fun checkToggle(): Int = when (checkStatus) {
        // Only 1 and 0 swap. A value such as 2 (already joined) comes back unchanged, so the row
        // stays locked.
        1 -> 0
        0 -> 1
        else -> checkStatus
    }

    /** 转成选择树中的企业联系人节点：人员归属于受邀组织，组织名作简介显示 */
    fun toTeamNode(): TeamNode = TeamNode(
            id = userId,
            name = username,
            userName = username,
            ascriptionId = id,
            ascriptionName = name,
            roleId = roleId,
            roleName = roleName,
            type = 0,
            deptId = deptId,
            deptName = deptName,
            headImgPath = profile,
            account = account,
            summary = name,
            isInviteUser = true
    ).also {
        // Any value other than 1 or 0 maps to a checked but locked node.
        it.checkState = when (checkStatus) {
            1 -> "checked"
            0 -> "unchecked"
            else -> "uncheckable_checked"
        }
    }

    /**
     * Two entries with null ids count as the same, since Kotlin == treats null == null as true.
     */
    fun isSameOrg(other: InviteOrganizationUser): Boolean = id == other.id

    fun isSameUser(other: InviteOrganizationUser): Boolean = userId == other.userId
}
