package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 用户在团队中的岗位（部门、岗位）
 */
data class PostModel(
        var account: String? = null,
        var departmentId: String? = null,
        var departName: String? = null,
        var postId: String? = null,
        var postName: String? = null,
        var userId: Long? = null,
        var userName: String? = null,
        var profile: String? = null,
        var teamInfoId: Long? = null,
        var teamInfoName: String? = null
) : Serializable
