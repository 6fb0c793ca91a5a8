/*
 * Wraps a nullable list of candidate ApprovalUser entries for an assignment.
 */
package com.hp.approval.model.entity

data class Assignment(
    val candidateUsers:List<ApprovalUser>?
)
