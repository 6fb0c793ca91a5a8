/*
 * Pairs a department id and name with a role id and name.
 */
package com.hp.approval.model.entity

data class RoleData(
    val deptId: Long?,
    val deptName: String?,
    val roleId: Long?,
    val roleName: String?
)
