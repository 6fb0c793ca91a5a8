package com.hp.approval.model.entity

/**
 * The process chart of an approval type: its nodes and lines.
 */
data class ApprovalChart(
        val resourceId: String? = null,
        val childShapes: List<ChartNode>? = null
)
