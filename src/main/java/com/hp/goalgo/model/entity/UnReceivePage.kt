/*
 * Serializable page of ReportCardItem entries; totals default to null and content to an empty list
 * when absent.
 */
package com.hp.goalgo.model.entity

import java.io.Serializable

data class UnReceivePage(
        val totalPages: Int? = null,
        val totalElements: Int? = null,
        val content: MutableList<ReportCardItem>? = arrayListOf()
) : Serializable {
    override fun toString(): String {
        return "UnReceiveData(totalPages=$totalPages, totalElements=$totalElements, content=$content)"
    }

}
