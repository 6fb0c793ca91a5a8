package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 会话中的成员关系（userType 0 为群主）
 */
data class ProjectMemberRelationTaskModels(
        var userId: Long? = null,
        var userType: Int? = null,
        var userAccount: String? = null,
        var userName: String? = null,
        var userProfile: String? = null
) : Serializable
