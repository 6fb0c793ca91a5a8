/*
 * Maps numeric approval, badge and project status codes, and tab indexes, to the label text,
 * drawable and color resources the UI shows. Every mapper takes a nullable Int and falls back to a
 * default for null or unknown values instead of throwing.
 */
package com.hp.goalgo.helper

import com.hp.goalgo.R

object StatusMapper {
    /**
     * Returns true only when the argument is non-null and greater than zero; the receiver is never
     * read, so callers pass the same value as both.
     */
    private fun Int?.isPositive(integer: Int?): Boolean = integer?.let { it > 0 } ?: run { false }

    /**
     * Codes 0 and 10 share one icon, and 2 and 4 share another; null or any other code gets the
     * not-started badge.
     */
    fun getIcon(integer: Int?): Int {
        return when (integer) {
            0, 10 -> R.drawable.ic_audit_suspend
            1 -> R.drawable.ic_audit_pass
            2, 4 -> R.drawable.ic_audit_no_pass
            else -> R.drawable.ic_not_start_badge
        }
    }

    /**
     * Null or unknown codes give an empty string, so the label renders blank.
     */
    fun getStatusText(integer: Int?): String {
        return when (integer) {
            0 -> "审批中"
            1 -> "审批通过"
            2 -> "审批拒绝"
            4 -> "审批回退"
            10 -> "暂存待办"
            else -> ""
        }
    }

    /**
     * Uses the same code grouping as getIcon, so icon and color stay matched; unknown codes map to
     * transparent.
     */
    fun getColor(integer: Int?): Int {
        return when (integer) {
            0, 10 -> R.color.c_fe7530
            1 -> R.color.c_03d381
            2, 4 -> R.color.c_fe6363
            else -> android.R.color.transparent
        }
    }

    fun getBadgeIcon(integer: Int?): Int {
        return when (integer) {
            0 -> R.drawable.ic_suspend_badge
            1 -> R.drawable.ic_running_badge
            2 -> R.drawable.ic_completed_badge
            else -> R.drawable.ic_not_start_badge
        }
    }

    // A positive launch status means the project is still under approval, whatever its status
    fun getProjectStatusText(projectLaunchStatus: Int?, status: Int?): String {
        // Branch order matters: projectLaunchStatus 2 with status 1 returns the approval label,
        // not the status-1 label; a null or zero launch status falls through to the status checks.
        return when {
            projectLaunchStatus.isPositive(projectLaunchStatus) -> "审批中"
            status == 0 -> "未开启"
            status == 1 -> "进行中"
            status == 2 -> "已完成"
            status == 3 -> "已延迟"
            status == 6 -> "未完成"
            else -> "      "
        }
    }

    /**
     * Statuses 3 and 6 have labels in getProjectStatusText but fall to the default color here.
     */
    fun getProjectStatusColor(projectLaunchStatus: Int?, status: Int?): Int {
        return when {
            projectLaunchStatus.isPositive(projectLaunchStatus) -> R.color.c_0376FE
            status == 0 -> R.color.c_BABCC2
            status == 1 -> R.color.c_01D385
            status == 2 -> R.color.c_FFB01A
            else -> R.color.c_333333
        }
    }

    /**
     * Indexes outside 0..3, and null, return null, so callers must handle a missing tab.
     */
    fun getTabItem(index: Int?): TextRange? {
        return when (index) {
            0 -> TextRange("目标", R.color.c_E9EAEC, R.color.tab_target_text, R.drawable.ic_tab_target)
            1 -> TextRange("临时", R.color.c_FFB01A, R.color.c_01D381, R.drawable.ic_tab_temporary)
            2 -> TextRange("职能", R.color.c_CACCD2, R.color.tab_occupational_text, R.drawable.ic_tab_occupational)
            3 -> TextRange("项目", R.color.tab_project_background, R.color.tab_project_text, R.drawable.ic_tab_project)
            else -> null
        }
    }
}
