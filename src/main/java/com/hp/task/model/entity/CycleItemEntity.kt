/*
 * Selectable day for cycle settings. The companion builds fresh lists, either the seven localized
 * week days or the days 1 to 31, and toggle flips one day's check in place.
 */
package com.hp.task.model.entity

import com.hp.core.common.app.AppConfig
import com.hp.task.R

/**
 * 循环配置中的一个可选日（周几或几号）
 */
data class CycleItemEntity(val title: String, var isChecked: Boolean = false) {

    fun toggle() {
        isChecked = !isChecked
    }

    companion object {
        /** 每次取得一份新列表，各周期的选择互不影响 */
        val weekDays: List<CycleItemEntity>
            get() = listOf(
                R.string.task_week_1, R.string.task_week_2, R.string.task_week_3, R.string.task_week_4,
                R.string.task_week_5, R.string.task_week_6, R.string.task_week_7
            ).map { CycleItemEntity(AppConfig.getApplication().getString(it)) }

        /**
         * The titles are the plain numbers "1" to "31", all unchecked.
         */
        val monthDays: List<CycleItemEntity>
            get() = (1..31).map { CycleItemEntity(it.toString()) }
    }
}
