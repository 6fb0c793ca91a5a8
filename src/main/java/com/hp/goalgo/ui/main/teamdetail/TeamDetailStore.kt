/*
 * Keeps one process-wide TeamDetail2 and reads its role data. The teamDetail field must be
 * assigned before any getter runs. If teamRoleModel is null, the count falls back to 0 and the
 * name to null.
 */
package com.hp.goalgo.ui.main.teamdetail

import com.hp.goalgo.model.entity.TeamDetail2

class TeamDetailStore {
    companion object {
        private val Instance: TeamDetailStore = SingletonHolder.singleton
        fun getInstance(): TeamDetailStore {
            return Instance
        }
    }

    object SingletonHolder {
        val singleton = TeamDetailStore()
    }
    lateinit var teamDetail: TeamDetail2

    fun getDetailCount(): Int {
        return teamDetail.teamRoleModel?.roleCount ?: 0
    }

    fun getDetailName(): String? {
        return teamDetail.teamRoleModel?.teamName
    }


    /**
     * Copies each (Id, Name) pair of teamRoles into a new map, so a repeated Id keeps the last
     * name. A missing teamRoleModel gives an empty map. A present model whose teamRoles is null
     * throws.
     */
    fun getDetailMap(): Map<Long, String> {
        val result: MutableMap<Long,String>  = mutableMapOf()

        var roleId= teamDetail.teamRoleModel

        if(roleId!=null){
            for ((Id,Name) in roleId.teamRoles!!){
                result[Id]=Name
            }
        }

        return result
    }




}
