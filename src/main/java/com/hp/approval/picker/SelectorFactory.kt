/*
 * Turns each picker need of the approval screens into a SelectConfig: every public function starts
 * a builder, sets title, org id and selection kind, and the functions differ only in which
 * optional switches they turn on, with the shared flags helper applying the multi and mustSelect
 * switches. Only personalSelector lets the caller choose the builder's org type; every other
 * function passes 2. shareSelector takes no arguments and always returns a multi-select share
 * picker that includes the current user.
 */
package com.hp.approval.picker

import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.selector.SelectConfig

/**
 * Builds the member / department / role picker configs used by the approval screens
 * (orgType 2 = company; count is the permission type of the picker).
 */
object SelectorFactory {

    /**
     * Returns the object itself, so callers using instance and callers using SelectorFactory
     * directly reach the same singleton.
     */
    val instance: SelectorFactory
        get() = this

    /**
     * Calls the builder's multi and mustSelect only when asked and returns the same builder, so it
     * can sit in the middle of a chain; a false flag leaves the builder's own default in place.
     */
    private fun SelectConfig.Builder.flags(multi: Boolean, mustSelect: Boolean): SelectConfig.Builder {
        if (multi) multi()
        if (mustSelect) mustSelect()
        return this
    }

    /** 单选人员（如 @ 提及） */
    fun singleSelector(title: String, orgId: Long?, needMyself: Boolean): SelectConfig =
            SelectConfig.Builder(2)
                    .setTitle(title)
                    .setOrgId(orgId)
                    .setSelection(SelectConfig.SELECT_PERSONAL)
                    .apply { if (needMyself) needMyself() }
                    .build()

    /** 部门或角色选择，selection 为 SELECT_DEPARTMENT / SELECT_ROLE */
    fun fullSelector(
            title: String,
            orgId: Long?,
            count: Int,
            selection: String,
            multi: Boolean,
            mustSelect: Boolean,
            params: BusinessSystemParams?,
            checked: List<OrganizationMember>
    ): SelectConfig = SelectConfig.Builder(2)
            .setTitle(title)
            .setOrgId(orgId)
            .setPermissionType(count)
            .setSelection(selection)
            .setBusinessSystemParams(params)
            .setSelectedMember(checked)
            .flags(multi, mustSelect)
            .build()

    /** 团队成员选择 */
    fun memberSelector(
            title: String,
            orgId: Long?,
            mustSelect: Boolean,
            needMyself: Boolean,
            multi: Boolean,
            cancellableSingleCheck: Boolean,
            count: Int,
            checked: List<OrganizationMember>
    ): SelectConfig = SelectConfig.Builder(2)
            .setTitle(title)
            .setOrgId(orgId)
            .setPermissionType(count)
            .setSelection(SelectConfig.SELECT_PERSONAL)
            .setSelectedMember(checked)
            .flags(multi, mustSelect)
            .apply {
                // needMyself and cancellableSingleCheck are plain switches on the builder, each
                // applied only when its flag is true; apply keeps the chain returning the builder
                // so build can follow.
                if (needMyself) needMyself()
                if (cancellableSingleCheck) cancellableSingleCheck()
            }
            .build()

    /** 业务系统提供人员的选择 */
    fun personalSelector(
            orgType: Int,
            title: String,
            orgId: Long?,
            count: Int,
            multi: Boolean,
            cancellableSingleCheck: Boolean,
            mustSelect: Boolean,
            needMyself: Boolean,
            params: BusinessSystemParams?,
            checked: List<OrganizationMember>
    ): SelectConfig = SelectConfig.Builder(orgType)
            .setTitle(title)
            .setOrgId(orgId)
            .setPermissionType(count)
            .setSelection(SelectConfig.SELECT_PERSONAL)
            .setBusinessSystemParams(params)
            .setSelectedMember(checked)
            .flags(multi, mustSelect)
            .apply {
                // Same optional switches as memberSelector; what differs here is the caller-chosen
                // org type and the business-system params.
                if (needMyself) needMyself()
                if (cancellableSingleCheck) cancellableSingleCheck()
            }
            .build()

    /** 分享：多选团队/人员 */
    fun shareSelector(): SelectConfig = SelectConfig.Builder(2)
            .setSelection(SelectConfig.SELECT_SHARE)
            .setPermissionType(3)
            .setReturnObjType(2)
            .multi()
            .needMyself()
            .build()
}
