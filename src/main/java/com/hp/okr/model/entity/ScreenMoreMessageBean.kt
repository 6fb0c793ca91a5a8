/*
 * Row of item type 2 that carries one ScreenMore kind.
 */
package com.hp.okr.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem

class ScreenMoreMessageBean(val type: ScreenMore) : SelectableItem{
    override fun getItemType(): Int = 2
}
