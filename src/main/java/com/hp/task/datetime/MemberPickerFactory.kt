/*
 * Builds the SelectConfig objects used to open member selectors. Each function creates its own
 * SelectConfig.Builder(2), chains setters and finishes with build(), so no state is shared between
 * calls. buildMemberPicker turns flags on from its arguments, and buildAssignPicker does the same
 * for mustSelect. buildSharePicker, buildMixPicker and buildPersonalMultiPicker use fixed flag
 * sets and differ mainly in their selection key, permission type and return object type.
 */
package com.hp.task.datetime

import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.selector.SelectConfig
import com.hp.task.model.entity.NewTaskEditModel

/**
 * 成员选择器构建工厂 - 统一构建各种 SelectConfig
 */
object MemberPickerFactory {

    /**
     * 构建基础成员选择器（支持单选/多选、是否包含自己）
     *
     * @param title 选择器标题
     * @param orgId 组织ID
     * @param needMyself 是否允许选择自己
     * @param multi 是否多选
     * @param selectedMember 已选中的成员
     * @param uncheckableCheckedMemberIds 已选中且不可取消的成员ID
     */
    fun buildMemberPicker(
        title: String,
        orgId: Long?,
        needMyself: Boolean,
        multi: Boolean,
        selectedMember: List<OrganizationMember>?,
        uncheckableCheckedMemberIds: List<Long>? = null
    ): SelectConfig {
        // needRole is always chained here; only needMyself and multi depend on the arguments.
        return SelectConfig.Builder(2)
            .setOrgId(orgId)
            .setTitle(title)
            .setPermissionType(3)
            .setSelectedMember(selectedMember)
            .setUncheckableCheckedMemberIds(uncheckableCheckedMemberIds)
            .needRole()
            .apply {
                // apply keeps the conditional calls inside the chain. When needMyself is false, no
                // call is made and the builder's default stays in place.
                if (needMyself) {
                    needMyself()
                }
                // multi = false makes no call, so the builder's default selection mode applies.
                if (multi) {
                    multi()
                }
            }
            .build()
    }

    /**
     * 构建分配成员选择器
     *
     * @param title 选择器标题
     * @param orgId 组织ID
     * @param multipleType 类型为 2 或 3 时必须选择
     * @param assignExecuteModel 已选中的分配成员模型
     */
    fun buildAssignPicker(
        title: String,
        orgId: Long?,
        multipleType: Int,
        assignExecuteModel: NewTaskEditModel.AssignRequestModel?
    ): SelectConfig {
        // The assign model becomes a one-element list. A null model, or a null result from
        // toOrganizationMember, gives an empty list rather than null.
        val members = assignExecuteModel?.toOrganizationMember()?.let { listOf(it) } ?: emptyList()

        // Unlike buildMemberPicker, needMyself is always set here.
        return SelectConfig.Builder(2)
            .setOrgId(orgId)
            .setTitle(title)
            .setPermissionType(3)
            .setSelectedMember(members)
            .needMyself()
            .needRole()
            .apply {
                // For example, multipleType 2 or 3 adds mustSelect(), while 0 or 1 leaves it off.
                if (multipleType == 2 || multipleType == 3) {
                    mustSelect()
                }
            }
            .build()
    }

    /**
     * 构建分享选择器
     */
    fun buildSharePicker(): SelectConfig {
        // Takes no org ID or preselection. The title is fixed, the picker is always multi-select
        // and includes yourself, and it is keyed by "SELECT_SHARE".
        return SelectConfig.Builder(2)
            .setTitle("分享")
            .multi()
            .setPermissionType(3)
            .setSelection("SELECT_SHARE")
            .setReturnObjType(2)
            .needMyself()
            .build()
    }

    /**
     * 构建混合成员选择器
     *
     * @param title 选择器标题
     * @param orgIds 组织ID列表
     * @param inOrgUserList 组织用户列表
     * @param member 已选中的成员
     */
    fun buildMixPicker(
        title: String,
        orgIds: List<Long>? = null,
        inOrgUserList: List<InviteOrganizationUser>? = null,
        member: OrganizationMember? = null
    ): SelectConfig {
        // Uses permission type 1 where the other pickers use 3. A null member passes null to
        // setSelectedMember, not an empty list as buildAssignPicker does. Selection is always
        // required.
        return SelectConfig.Builder(2)
            .setTitle(title)
            .setPermissionType(1)
            .setSelection("SELECT_MIX")
            .setOrgIds(orgIds)
            .setInOrgUserList(inOrgUserList)
            .setSelectedMember(member?.let { listOf(it) })
            .setReturnObjType(1)
            .mustSelect()
            .needMyself()
            .needRole()
            .build()
    }

    /**
     * 构建多选个人团队选择器
     *
     * @param title 选择器标题
     * @param orgIds 组织ID列表
     * @param inOrgUserList 组织用户列表
     * @param selectedMembers 已选中的成员列表
     */
    fun buildPersonalMultiPicker(
        title: String,
        orgIds: List<Long>?,
        orgId: Long?,
        inOrgUserList: List<InviteOrganizationUser>?,
        selectedMembers: List<OrganizationMember>?
    ): SelectConfig {
        // orgIds, inOrgUserList and selectedMembers are forwarded as given, including nulls.
        // Multi-select, needMyself and needRole are always on.
        return SelectConfig.Builder(2)
            .setTitle(title)
            .setPermissionType(3)
            .setSelection("SELECT_PERSONAL_MULTI_TEAM")
            .setSelectedMember(selectedMembers)
            .setOrgIds(orgIds)
            .setInOrgUserList(inOrgUserList)
            .multi()
            .needMyself()
            .needRole()
            .build()
    }
}
