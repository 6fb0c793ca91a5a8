package com.hp.task.model.entity

import com.hp.comment.model.entity.Comment
import com.hp.common.model.entity.GoFile
import java.io.Serializable

/**
 * 任务备注（督导意见）及其评论
 */
data class TaskRemark(
    var opinionId: Long? = null,
    var userId: Long? = null,
    var userName: String? = null,
    var profile: String? = null,
    var opinion: String? = null,
    var createTime: String? = null,
    var files: List<GoFile>? = null,
    var commentMessages: MutableList<Comment>? = null
) : Serializable {

    /** 评论区是否展开（仅界面状态） */
    var commentOpen: Boolean = false

    /** 只有备注人本人可以编辑 */
    fun editable(currentUserId: Long?): Boolean = currentUserId != null && currentUserId == userId
}
