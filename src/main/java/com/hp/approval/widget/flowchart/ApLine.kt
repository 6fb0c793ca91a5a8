package com.hp.approval.widget.flowchart

/**
 * 基本的线
 *
 * resId 当前线的id
 * nextId 当前线的下一个id
 */
data class ApLine(
    val resId: String?,
    val nextId: String?,
    val isHighlight: Boolean,
)
