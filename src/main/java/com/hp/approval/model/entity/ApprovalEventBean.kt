/*
 * Holds one named approval group and its list of approval events.
 */
package com.hp.approval.model.entity

data class ApprovalEventBean(
    val groupId: Long? = null,
    val groupName: String? = null,
    val approvalEventModels: List<ApprovalEvent>? = emptyList()
)
