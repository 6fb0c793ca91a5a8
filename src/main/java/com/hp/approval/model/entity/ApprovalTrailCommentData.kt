/*
 * Holds one comment in an approval trail: its sender, recipient, content, team and id links, plus
 * any attached GoFile files. It is Serializable, so a whole instance can be written out with Java
 * serialization.
 */
package com.hp.approval.model.entity

import com.hp.common.model.entity.GoFile

import java.io.Serializable

/**
 * Every property has a default, so it can be built with no arguments; text fields and ids start
 * empty or zero, but the two lists start as null.
 */
data class ApprovalTrailCommentData(
    var title: String? = "",
    var hint: String? = "",
    var userName: String? = "",
    var userId: Long? = 0,
    var toUserAccount: String? = "",
    var toUserProfile: String? = "",
    var content: String? = "",
    var processId: Long? = 0,
    var rootId: Long? = 0,
    var parentId: Long? = 0,
    var taskKey: String? = "",
    var teamId: Long? = 0,
    var teamName: String? = "",
    var belongType: Int? = 0,
    var approvalId: Long? = 0,//所属审批id
    var userIds: List<Long>? = null,
    var files: List<GoFile>? = null
) : Serializable
