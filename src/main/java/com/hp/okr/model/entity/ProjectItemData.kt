/*
 * Describes one form row of a project screen: hint, icon, required flag, arrow, UI mode, input
 * limit and nested second-level rows.
 */
package com.hp.okr.model.entity

data class ProjectItemData(
    val id: Int = 0,
    val hintResId: Int = 0,        // hint文字
    val iconResId: Int? = null,   // 图标
    val isMust: Boolean = false,           // 是否必填项
    val clickable: Boolean = false,
    val showArrow: Boolean = false,        // 是否显示箭头
    val mode: Int = 0,             // ui模式
    val maxInputLength: Int? = null,  // 最大输入长度
    val child: List<ProjectItemData>? = null,  // 第二层
    val isShown: Boolean = false
) {

    /**
     * Recomputed on every read, and true only when mode is exactly 1.
     */
    val isModeOne: Boolean
        get() = mode == 1

}
