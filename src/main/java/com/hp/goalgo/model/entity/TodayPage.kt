/*
 * Serializable page of TodayContent items with optional totals; every field has a default, so an
 * empty instance is valid.
 */
package com.hp.goalgo.model.entity

import java.io.Serializable

data class TodayPage(
        val totalPages: Long? = null,
        val totalElements: Int? = null,
        val content: MutableList<TodayContent>? = arrayListOf()
) : Serializable {
    override fun toString(): String {
        return "TodayData(totalPages=$totalPages, totalElements=$totalElements, content=$content)"
    }

}
