/*
 * Holds one goal card, with its task counts in TaskCount and their change since the previous
 * period in StatisticsPanel.
 */
package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 目标（O / KR）卡片。type: 2 为目标 O；ascriptionType: 0 个人，2 企业，3 部门。
 */
data class GoalData(
        var id: Long? = null,
        var type: Int? = null,
        var name: String? = null,
        var logo: String? = null,
        var teamId: Long? = null,
        var ascriptionType: Int? = null,
        var leaderName: String? = null,
        var profile: String? = null,
        var process: Int? = null,
        var endTime: String? = null,
        var remainDays: Long? = null,
        var ascriptionId: Long? = null,
        var ascriptionName: String? = null,
        /** 目标下任务的完成 / 进行中 / 延期数量 */
        var count: TaskCount? = null,
        /** 各数量相比上一统计周期的变化 */
        var statisticsPanel: StatisticsPanel? = null
) : Serializable {

    /**
     * Only type 2 counts as objective O, so a null type is not O here and counts as a task in
     * isTask.
     */
    val isOkr_O: Boolean
        get() = type == 2

    /** 既不是目标 O（2）也不是关键结果 KR（3）时为任务 */
    fun isTask(): Boolean = type != 2 && type != 3

    data class TaskCount(
            var finishCount: Int? = null,
            var unfinishCount: Int? = null,
            var delayCount: Int? = null
    ) : Serializable

    /**
     * Turns each change into display text. For example, 3 gives "+3", -1 gives "-1", 0 gives "0"
     * with no sign, and null gives null.
     */
    data class StatisticsPanel(
            var finishChange: Int? = null,
            var processingChange: Int? = null,
            var delayedChange: Int? = null
    ) : Serializable {
        /** 带符号的变化量，如 "+3"、"-1"；没有数据时为 null */
        private fun signed(value: Int?): String? = value?.let { if (it > 0) "+$it" else "$it" }

        fun finishChangeValue(): String? = signed(finishChange)

        fun processingChangeValue(): String? = signed(processingChange)

        fun delayedChangeValue(): String? = signed(delayedChange)
    }
}
