/*
 * Value holder for one item's text, colours, icon and icon position.
 */
package com.hp.common.widget

data class SingleLineItemStyle(
    val text: String? = "",
    val textColorResId: Int? = null,
    val backgroundColorResId: Int? = null,
    val iconResId: Int? = null,
    val iconPos: Int? = null
)
