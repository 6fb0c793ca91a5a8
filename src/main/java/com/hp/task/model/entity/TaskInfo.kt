/*
 * Holds one page of results, with page and element totals that default to 0 and the content list.
 */
package com.hp.task.model.entity

import java.io.Serializable

data class TaskInfo<T : Any>(
    var totalPages: Int? = 0,
    var totalElements: Int? = 0,
    var content: List<T>
) : Serializable
