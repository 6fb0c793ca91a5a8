/*
 * Binds a two-type list for the approval event picker: rows with view type 0 are bound as
 * ApprovalEventItem group headers showing the name and a count, and rows with type 1 are bound as
 * ApprovalEventSubItem entries showing a name and an icon.
 */
package com.hp.approval.adapter

import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalEventItem
import com.hp.approval.model.entity.ApprovalEventSubItem
import com.hp.approval.model.entity.MultiItem
import com.hp.core.widget.adapter.BaseMultiItemQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder

/**
 * 审批事件列表：类型0为分组标题，类型1为事件项
 */
class ApprovalEventAdapter(list: ArrayList<MultiItem>) : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(list) {

    init {
        addItemType(0, R.layout.approval_item_approval_event_0)
        addItemType(1, R.layout.approval_item_approval_event)
    }

    override fun convert(holder: BaseViewHolder?, item: MultiItem?) {
        when (holder?.itemViewType) {
            0 -> {
                // The cast assumes every type-0 row is an ApprovalEventItem; any other class
                // throws ClassCastException here.
                val bean = item as ApprovalEventItem
                holder?.setText(R.id.tvTypeName, bean.groupName.toString() + "（" + "${bean.size}" + "）")
            }
            1 -> {
                val bean = item as ApprovalEventSubItem
                holder?.setText(R.id.tvName, bean.eventName)
                holder?.setImageResource(R.id.ivIcon, bean.iconRes)
            }
        }
    }
}
