/*
 * Level-0 expandable header of item type 0, labelled by content, whose children are SelectableItem
 * rows.
 */
package com.hp.okr.model.entity

import com.hp.core.widget.adapter.entity.AbstractExpandableItem
import com.hp.core.widget.adapter.entity.SelectableItem

class ScreenClassificationBean(
    val content: String
) : AbstractExpandableItem<SelectableItem>(), SelectableItem {
    override fun getLevel(): Int = 0
    override fun getItemType(): Int = 0
}
