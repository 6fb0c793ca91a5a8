/*
 * Holds a fixed set of bottom-bar items keyed by type and lets callers toggle each type's
 * visibility. getVisibleItems then builds the list to show, inserting a type-5 "more" entry when
 * more than six items are visible. Each call first applies the requested expand state, and that
 * state decides whether the list is cut to six entries.
 */
package com.hp.task.viewmodel

import com.hp.task.model.entity.DetailBottomItem

class DetailBottomBar {
    private val items = mutableListOf(
        DetailBottomItem(12),
        DetailBottomItem(2),
        DetailBottomItem(3),
        DetailBottomItem(4),
        DetailBottomItem(6),
        DetailBottomItem(9),
        DetailBottomItem(10),
        DetailBottomItem(11)
    )

    /**
     * Starts true, so a first getVisibleItems call with an unrecognised state trims the list.
     */
    private var expanded = true

    private fun createMoreItem(expanded: Boolean?): DetailBottomItem {
        // The more entry carries the current expand flag as its checked state.
        return DetailBottomItem(5).apply {
            this.setItemBg(visible = true, enabled = true, checked = expanded)
        }
    }

    /**
     * State 1 sets expanded, 0 clears it and -1 toggles it; any other value keeps it as it is.
     */
    private fun updateExpandState(state: Int) {
        expanded = when (state) {
            1 -> true
            0 -> false
            -1 -> !expanded
            else -> expanded
        }
    }

    fun setItem10Bg(boolean: Boolean) {
        for (item in items) {
            if (item.itemType == 10) {
                item.setItemBg(visible = boolean)
            }
        }
    }

    fun setItem4Bg(boolean: Boolean?) {
        for (item in items) {
            if (item.itemType == 4) {
                item.setItemBg(visible = boolean)
            }
        }
    }

    fun setItem11Bg(boolean: Boolean) {
        for (item in items) {
            if (item.itemType == 11) {
                item.setItemBg(visible = boolean)
            }
        }
    }

    fun setItem2Bg(boolean: Boolean?) {
        for (item in items) {
            if (item.itemType == 2) {
                item.setItemBg(visible = boolean)
            }
        }
    }

    /**
     * Unlike the other setters, this one passes its first flag positionally and refreshColor as
     * the checked state.
     */
    fun setItem9Bg(boolean: Boolean, refreshColor: Boolean) {
        for (item in items) {
            if (item.itemType == 9) {
                item.setItemBg(boolean, checked = refreshColor)
            }
        }
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun getVisibleItems(state: Int): List<DetailBottomItem> {
        updateExpandState(state)

        for (item in items) {
            if (item.itemType == 5) {
                items.remove(item)
            }
        }

        // Only visible items count toward the six-item limit, in the order they appear in items.
        var visibleItems = items.filter { it.isVisible }.toMutableList()

        // With eight visible items, the more entry goes in at index 5, giving nine. When expanded,
        // the list is cut to the first five items plus the more entry; otherwise all nine are
        // returned.
        if (visibleItems.size > 6) {
            val moreItem = createMoreItem(expanded)
            visibleItems.add(5, moreItem)
            if (expanded) {
                visibleItems = visibleItems.subList(0, 6)
            }
        }
        return visibleItems
    }

    fun setItem12Bg(boolean: Boolean) {
        for (item in items) {
            if (item.itemType == 12) {
                item.setItemBg(visible = boolean)
            }
        }
    }

    fun setItem3Bg(boolean: Boolean?) {
        for (item in items) {
            if (item.itemType == 3) {
                item.setItemBg(visible = boolean)
            }
        }
    }

    fun setItem6Bg(boolean: Boolean?) {
        for (item in items) {
            if (item.itemType == 6) {
                item.setItemBg(visible = boolean)
            }
        }
    }
}
