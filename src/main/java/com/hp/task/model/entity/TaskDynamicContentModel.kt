/*
 * Holds a typed before/after change with a name, and the constructor defaults each text field to
 * an empty string.
 */
package com.hp.task.model.entity

data class TaskDynamicContentModel(
    val type: Int?,
    val before: String? = "",
    val after: String? = "",
    val name: String? = ""
)
