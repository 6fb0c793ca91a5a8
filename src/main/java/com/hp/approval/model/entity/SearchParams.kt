package com.hp.approval.model.entity

/**
 * Worksheet list filter: type 0 all, 1 week, 2 month, 3 custom range; times "yyyy/MM/dd HH:mm".
 */
data class SearchParams(
        val type: Int = 0,
        val startTime: String? = "",
        val endTime: String? = "",
        val keyword: String? = ""
)
