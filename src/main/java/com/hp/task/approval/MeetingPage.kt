/*
 * Wraps one page of Meeting records together with total page and element counts; content starts as
 * an empty mutable list rather than null.
 */
package com.hp.task.approval

import java.io.Serializable

data class MeetingPage(var totalPages: Int? = 0,
                       var totalElements: Int? = 0,
                       var content: MutableList<Meeting>? = mutableListOf()) : Serializable {

    override fun toString(): String =
        "Meetings(totalPages=$totalPages, totalElements=$totalElements, content=$content)"
}
