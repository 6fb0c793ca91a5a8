/*
 * Holds one user's remark on an approval record, with mentioned user ids and attached files.
 */
package com.hp.approval.model.entity

import com.hp.common.model.entity.GoFile

data class ApprovalSign (
    var approvalInfoId: Long? = 0L,
    var userId: Long? = 0L,
    var userAccount: String? = "",
    var userName: String? = "",
    var remark: String? = "",
    var atUserIds :List<Long>? = null,
    var files : List<GoFile>? = null
    )
