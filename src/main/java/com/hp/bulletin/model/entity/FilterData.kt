/*
 * Holds bulletin search criteria; noConditions is true only when every field is null, empty or
 * blank, e.g. keyword "  " with the rest null.
 */
package com.hp.bulletin.model.entity

data class FilterData(
    val keyword: String?,
    val teamIds: MutableList<Long>?,
    val groupIds: List<Long>?,
    val startTime: String?,
    val endTime: String?
) {
    fun noConditions(): Boolean =
        keyword.isNullOrBlank() && teamIds.isNullOrEmpty()
                && groupIds.isNullOrEmpty() && startTime.isNullOrBlank()
                && endTime.isNullOrBlank()
}
