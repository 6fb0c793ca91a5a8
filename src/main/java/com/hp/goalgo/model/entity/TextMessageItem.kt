/*
 * Carries text content as an expandable, selectable entry of item type 0 at level 0.
 */
package com.hp.goalgo.model.entity

import com.hp.common.ui.adapter.entity.ExpandableItem
import com.hp.core.widget.adapter.entity.SelectableItem

class TextMessageItem(val content: String) : ExpandableItem<SelectableItem>(), SelectableItem {
    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }
}
