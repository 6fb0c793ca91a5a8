package com.hp.approval.model.entity

/**
 * start and end are required; text, colour, size and type may each be null.
 */
data class TextFont(
    val start: Int, //起始位置
    val end: Int, //结束位置
    val txt: String?,
    val color: String?,  //字体颜色
    val size: Float?,  //字体大小
    val type: Int?
)
