/*
 * Holds a team's role result and the members without a role, as read from JSON. The setters are
 * private, so outside code cannot replace either value.
 */
package com.hp.okr.model.entity

import com.google.gson.annotations.SerializedName

class TeamDetail {
    /**
     * The JSON keys teamRoleListModel and userAttachModels fill teamRoleModel and
     * noRoleMemberList.
     */
    @SerializedName("teamRoleListModel")
    var teamRoleModel: TeamRoleResult? = null
     private set
    @SerializedName("userAttachModels")
    var noRoleMemberList: List<TeamUser>? = null
     private set

    /**
     * Equal when both fields are equal by ==, with null matching only null. The member lists also
     * compare element by element in order.
     */
    override fun equals(p: Any?): Boolean {
        var r = false
        if (this === p) {
            r = true
        } else if (p is TeamDetail) {
            if (teamRoleModel == p.teamRoleModel && noRoleMemberList == p.noRoleMemberList) {
                r = true
            }
        }
        return r
    }

    override fun hashCode(): Int {
        val result = if (teamRoleModel != null) teamRoleModel.hashCode() else 0
        return result * 31 + if (noRoleMemberList != null) noRoleMemberList.hashCode() else 0
    }

    override fun toString(): String {
        return "TeamDetail(teamRoleModel=$teamRoleModel, noRoleMemberList=$noRoleMemberList)"
    }
}
