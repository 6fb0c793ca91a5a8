/*
 * Marks whether a related item is first under its category title.
 */
package com.hp.common.model.entity

/**
 * 关联条目在同类条目中的位置：第一条在分类标题下方，其余为中间条目
 */
enum class ITEM_POS {
    POS_TOP,
    POS_MIDDLE
}
