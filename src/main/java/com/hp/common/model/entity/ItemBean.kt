package com.hp.common.model.entity

/**
 * ItemLayout 中的一行：标题、内容（为空时显示提示文字）、是否必填（标题后加 *）、是否显示箭头
 */
data class ItemBean(
    var icon: Int? = null,
    var title: String? = "",
    var content: CharSequence? = null,
    var hint: String? = null,
    var necessary: Boolean = false,
    var arrow: Boolean = true
)
