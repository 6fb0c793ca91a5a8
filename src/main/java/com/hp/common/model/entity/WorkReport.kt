/*
 * Work report fields: user and team ids, a day string with its type, an index and a type list, all
 * nullable.
 */
package com.hp.common.model.entity

data class WorkReport(
        var userId: Long? = 0L,
        var day: String? = "",
        var dayType: Int? = 0,
        var index: Int? = 0,
        var types: List<Int>? = null,
        var teamId: Long? = 0L
)
