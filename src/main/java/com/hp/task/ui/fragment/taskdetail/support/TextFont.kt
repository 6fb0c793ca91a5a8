/*
 * Text with an optional size and hex color; a null field leaves that property of the view
 * unchanged when bound.
 */
package com.hp.task.ui.fragment.taskdetail.support

data class TextFont(
    val text: String,
    val textSize: Float? = 14F,
    val textColor: String? = "#191F25"
)
