/*
 * Routes a click on a department-role form item to the fragment's department selector, passing the
 * captured view and layout item rather than the clicked one.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.DepartmentRoleItemView
import com.hp.approval.widget.form.support.BaseItemView

internal class DepartmentRoleItemClick(
    private val view: DepartmentRoleItemView,
    private val fragment: ApprovalDetailFragment,
    private val item: LayoutItem
) : Function1<BaseItemView, Unit> {
    override fun invoke(it: BaseItemView) {
        fragment.openDeptSelectBridge(view, item)
    }
}
