package com.hp.okr.model.entity

/**
 * roleCount is stored apart from rolesList, so it need not equal rolesList.size.
 */
class TeamRoleResult(
    val teamId: Int,
    val teamName: String?,
    val roleCount: Int,
    val rolesList: List<TeamRoleInfoModel>?
)
