/*
 * Passes loaded department roles to the select view with index 1, pairing with
 * PrimaryDepartmentRoleHandler's index 0.
 */
package com.hp.approval.viewmodel

import com.hp.approval.widget.form.DepartmentRoleItemView
import com.hp.common.model.entity.DepartmentRole

internal class SecondaryDepartmentRoleHandler(private val selectView: DepartmentRoleItemView) : (MutableList<DepartmentRole>) -> Unit {
    override fun invoke(data: MutableList<DepartmentRole>) {
        selectView.setMembers(data, 1)
    }
}
