/*
 * Maps integer status codes, and for labels a count as well, to Android drawable, color and string
 * resources for display. Each function is an independent `when` lookup where null or unlisted
 * codes fall to a fallback value. getStatusLabel and getStatusColor first test the count through
 * isPositive, and a positive count overrides the status entirely. The code sets differ between
 * functions: icon, text and color use 0, 1, 2, 4 and 10, while labels use 0, 1, 2, 3 and 6.
 */
package com.hp.okr.helper

import com.hp.okr.R
import com.hp.okr.extensions.getStringRes

object StatusMapper {
    /**
     * 计算当前值是否为正值
     * @param count Int?状态值
     * @return Boolean 值是否为正值
     */
    private fun isPositive(count: Int?): Boolean {
        // Null and zero both count as not positive, so count = 0 falls through to the status
        // lookup.
        if (count == null || count <= 0) {
            return false
        } else {
            return true
        }
    }

    /**
     * 状态值获取icon
     * 从value获取icon
     */
    fun getIcon(value: Int?): Int {
        return when(value) {
            // 0 and 10 share the smile icon and 2 and 4 share the frown icon; null or a code such
            // as 3 gives ic_null.
            0,
            10 -> R.drawable.ic_smile
            1 -> R.drawable.ic_meh
            2,
            4 -> R.drawable.ic_frown

            else -> R.drawable.ic_null
        }
    }

    /**
     * 状态值获取状态文本
     * 从value获取
     */
    fun getStatusText(value: Int?): String {
        // Codes 3 and 6, which getStatusLabel maps, are not listed here and take the else branch.
        return when(value) {
            0 -> getStringRes(R.string.statistics_excellent)
            1 -> getStringRes(R.string.statistics_common)
            2 -> getStringRes(R.string.statistics_far_behind)
            4 -> getStringRes(R.string.statistics_not_start)
            10 -> getStringRes(R.string.statistics_active)
            else -> return ""
        }
    }

    /**
     * 状态值获取状态颜色
     * 获取icon颜色
     */
    fun getColor(value: Int?): Int {
        return when(value) {
            // Groups codes the same way as getIcon, so an icon and its color stay consistent;
            // unknown codes get the platform's transparent color.
            0,
            10 -> R.color.statistics_excellent
            1 -> R.color.statistics_common
            2,
            4 -> R.color.statistics_far_behind
            else -> android.R.color.transparent
        }
    }

    /**
     * 状态值获取状态小图标
     * @param value Int?状态值
     * @return Int 状态缩略图资源id
     */
    fun getSmallIcon(value: Int?): Int {
        // Only 0 to 2 have small icons; 4 and 10, valid in getIcon, fall to ic_null here.
        return when(value) {
            0 -> R.drawable.bg_rectangle_round_green
            1 -> R.drawable.bg_rectangle_round_blue
            2 -> R.drawable.bg_rectangle_round_red
            else -> R.drawable.ic_null
        }
    }
    /**
     * 根据实际值和状态值显示状态标签
     * @param count Int? 实际值
     * @param status Int? 状态值
     * @return 标签文字
     */
    fun getStatusLabel(count: Int?, status: Int?): String {
        // A positive count wins over status: count = 3 with status = 2 still yields the excellent
        // text, not far behind.
        if (isPositive(count)) {
            return getStringRes(R.string.statistics_excellent)
        } else {
            return when (status) {
                0 -> getStringRes(R.string.label_excellent)
                1 -> getStringRes(R.string.label_common)
                2 -> getStringRes(R.string.label_far_behind)
                3 -> getStringRes(R.string.label_not_start)
                6 -> getStringRes(R.string.statistics_completed)
                else -> "      "
            }
        }
    }

    /**
     * 根据实际值和状态值显示状态标签背景色
     * @param count Int? 实际值
     * @param status Int? 状态值
     * @return 标签背景色值
     */
    fun getStatusColor(count: Int?, status: Int?): Int {
        // Mirrors getStatusLabel, but statuses 3 and 6 get label text while their background here
        // is transparent.
        if (isPositive(count)) {
            return R.color.statistics_active
        } else {
            return when (status) {
                0 -> R.color.label_excellent
                1 -> R.color.label_common
                2 -> R.color.label_far_behind
                else -> R.color.statistics_transparent
            }
        }
    }
}
