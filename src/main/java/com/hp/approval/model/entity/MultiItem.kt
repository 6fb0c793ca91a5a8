package com.hp.approval.model.entity

import com.hp.core.widget.adapter.entity.MultiItemEntity

/**
 * An approval event list row: its layout type and how many grid columns it spans.
 */
interface MultiItem : MultiItemEntity {
    val itemSpanSize: Int
}
