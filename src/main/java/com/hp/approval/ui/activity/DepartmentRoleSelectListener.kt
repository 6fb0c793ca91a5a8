/*
 * Turns a callback from a DepartmentRoleItemView into activity.onDepartmentPick for the captured
 * view and its LayoutItem.
 */
package com.hp.approval.ui.activity

import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.DepartmentRoleItemView
import com.hp.approval.widget.form.support.BaseItemView

/**
 * 封装 createItemView 中创建的 DepartmentRoleItemView 的回调转调逻辑。
 */
class DepartmentRoleSelectListener(
    private val view: DepartmentRoleItemView,
    private val activity: StartApprovalActivity,
    private val item: LayoutItem
) : (BaseItemView) -> Unit {

    /**
     * The BaseItemView argument is ignored, and the captured view is passed instead.
     */
    override fun invoke(it: BaseItemView) {
        activity.onDepartmentPick(view, item)
    }
}
