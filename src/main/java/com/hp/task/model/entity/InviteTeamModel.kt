/*
 * Carries one invited organization contact to the server; the secondary constructor copies the
 * user's id into teamId, plus userId and account.
 */
package com.hp.task.model.entity

import com.hp.common.model.entity.InviteOrganizationUser
import java.io.Serializable

/**
 * 提交给服务端的受邀组织及联系人
 */
data class InviteTeamModel(
    var teamId: Long? = null,
    var userId: Long? = null,
    var account: String? = null
) : Serializable {

    constructor(user: InviteOrganizationUser) : this(user.id, user.userId, user.account)
}
