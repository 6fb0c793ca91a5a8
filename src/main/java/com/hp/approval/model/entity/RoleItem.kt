/*
 * Pairs a team name with a role name, both nullable.
 */
package com.hp.approval.model.entity

data class RoleItem(
    val teamName: String?,
    val roleName: String?
)
