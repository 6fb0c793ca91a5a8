/*
 * Holds a task id and name, both nullable, defaulting to 0 and an empty string.
 */
package com.hp.common.model.entity

data class RelationMessageInfo(
    var taskId: Long? = 0,
    var taskName: String? = "",
)
