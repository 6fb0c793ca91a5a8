package com.hp.task.model.entity

import java.io.Serializable

/**
 * 评论下的回复（已展开为一层）：fromUser 回复 toUser。
 */
data class ChildComment(
    var fromUser: String? = null,
    var profile: String? = null,
    var fromUserId: Long? = null,
    var toUser: String? = null,
    var toUserId: Long? = null,
    var parentId: Long? = null,
    var rootId: Long? = null,
    var id: Long? = null,
    var content: String? = null,
    var createTime: String? = null
) : Serializable
