/*
 * Wraps a single Assignment, which may be null.
 */
package com.hp.approval.model.entity

data class UserTaskAssignment(
    val assignment: Assignment?,
)
