/*
 * Holds one row's label and display options: color, size, visibility and checked state.
 */
package com.hp.common.ui

data class DialogItem(
    var label: CharSequence,
    val itemId: Int = 0,
    var labelColor: Int? = null,
    var labelSize: Float = 14f,
    var visibility: Boolean = true,
    var checked: Boolean = false
)
