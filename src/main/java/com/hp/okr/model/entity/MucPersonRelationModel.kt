/*
 * Describes one member of a group chat: account, id, role type and display name. It is
 * Serializable so it can be passed as a whole.
 */
package com.hp.okr.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * userType is compared against the companion constants. Because it is nullable, it may match none
 * of them.
 */
data class MucPersonRelationModel(
        val userAccount: String?,
        val userId: Long?,
        val userType: Int?,
        @SerializedName("username") val userName: String?
) : Serializable {
    companion object {

        //群主
        const val USER_TYPE_OWNER = 0

        //普通群成员
        const val USER_TYPE_MEMBER = 1

        //群管理员
        const val USER_TYPE_MANAGER = 2
    }

    override fun toString(): String {
        return "MucPersonRelationModel(" +
                "userAccount=$userAccount, " +
                "userId=$userId, " +
                "userType=$userType, " +
                "userName=$userName" +
                ")"
    }
}
