/*
 * Passes loaded department roles to the select view with index 0, where
 * SecondaryDepartmentRoleHandler uses 1.
 */
package com.hp.approval.viewmodel

import com.hp.approval.widget.form.DepartmentRoleItemView
import com.hp.common.model.entity.DepartmentRole

internal class PrimaryDepartmentRoleHandler(private val selectView: DepartmentRoleItemView) : (MutableList<DepartmentRole>) -> Unit {
    override fun invoke(data: MutableList<DepartmentRole>) {
        selectView.setMembers(data, 0)
    }
}
