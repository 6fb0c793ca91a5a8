/*
 * Holds a shared TeamDetail and reads the team id, name and role names from its role model.
 * teamDetail must be assigned before any getter is used, and a missing role model yields id 0, a
 * null name and an empty map. roleNames builds a fresh map keyed by role id on each read.
 */
package com.hp.okr.ui.main.teaminfo

import com.hp.okr.model.entity.TeamDetail

class TeamInfoHolder {

    lateinit var teamDetail: TeamDetail

    val teamId: Int
        get() = teamDetail.teamRoleModel?.teamId ?: 0

    val teamName: String?
        get() = teamDetail.teamRoleModel?.teamName

    val roleNames: Map<Long, String?>
        get() {
            val roles: MutableMap<Long, String?> = mutableMapOf()
            teamDetail.teamRoleModel?.rolesList?.forEach { roles[it.id] = it.roleName }
            return roles
        }

    companion object {
        fun getInstance(): TeamInfoHolder {
            return InstanceHolder.getInstance()
        }
    }


    object InstanceHolder {
        private val instance = TeamInfoHolder()
        fun getInstance(): TeamInfoHolder {
            return InstanceHolder.instance
        }
    }
}
