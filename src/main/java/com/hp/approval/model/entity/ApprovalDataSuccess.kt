package com.hp.approval.model.entity

/**
 * Answer to starting an approval: its id and, for nodes whose approver the starter picks, the
 * candidate users.
 */
data class ApprovalDataSuccess(
        val approvalId: Long? = null,
        var defineUsers: List<DefineUsers>? = null
)
