/*
 * Describes one entry of the chat message pop-up: a flag key, a kind code, an icon and an optional
 * label.
 */
package com.hp.common.util2

data class ChatPopItem(
    val flag: String,
    val type: Int?,
    val iconResId: Int?,
    val text: String? = null
) {
    /**
     * A null type matches neither helper.
     */
    fun isTopOrOpen(): Boolean {
        return type == TYPE_TOP || type == TYPE_OPEN_TOP
    }

    fun isToggleButton(): Boolean {
        return type == TYPE_BUTTON
    }

    companion object {
        const val TYPE_TOP = 0
        const val TYPE_OPEN_TOP = 1
        const val TYPE_ITEM = 2
        const val TYPE_BUTTON = 3
    }
}
