package com.hp.approval.model.entity

/**
 * A user of a flowchart node; state 0 none, 1 selected, 2 rejected, 3 waiting, 4 read.
 */
data class ApNodeUser(
        val userId: Long? = null,
        val userName: String? = null,
        val state: Int? = 0
)
