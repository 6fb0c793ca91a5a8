/*
 * Serializable record of one operation on an approval task, with its type, reason, operator and
 * task id.
 */
package com.hp.approval.model.entity

import java.io.Serializable

data class ApprovalOperation(
    val eventType: String?,//操作类型
    var operateDescription: String? = "", //操作原因
    var operateUser: Long? =null,
    var operateUserName: String? =null,
    val taskId: Long?
) : Serializable
