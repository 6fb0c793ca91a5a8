/*
 * Wraps a ChatType as a selectable list entry that always reports item type 2.
 */
package com.hp.goalgo.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem

/**
 * 聊天类型条目信息
 */
class ChatTypeItem(val type: ChatType) : SelectableItem {

    override fun getItemType(): Int {
        return 2
    }
}
