/*
 * Pairs a title with a list of description lines; either may be null.
 */
package com.hp.task.model.entity

data class DynamicSubjectTitle(
    val title: String?,
    val description: List<String>?
)
