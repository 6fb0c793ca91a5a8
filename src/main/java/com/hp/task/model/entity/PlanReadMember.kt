/*
 * Holds one report recipient; the secondary constructor maps an OrganizationMember's id to userId
 * and userName to username, and keeps profile and account.
 */
package com.hp.task.model.entity

import com.hp.common.model.entity.OrganizationMember
import java.io.Serializable

/**
 * 汇报对象（及其已读未读状态）
 */
data class PlanReadMember(
    var userId: Long? = null,
    var username: String? = null,
    var profile: String? = null,
    var account: String? = null
) : Serializable {

    constructor(member: OrganizationMember) : this(member.id, member.userName, member.profile, member.account)
}
