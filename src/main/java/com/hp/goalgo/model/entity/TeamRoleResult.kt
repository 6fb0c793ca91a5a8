/*
 * Read-only holder for a team's name, a role count and a role list.
 */
package com.hp.goalgo.model.entity

class TeamRoleResult(
    val teamName: String,
    val roleCount: Int,
    val teamRoles: List<TeamRoleInfoModel>
)
