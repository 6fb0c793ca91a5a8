/*
 * Checks a child task's start and end times against its parent's period by comparing normalized
 * strings. An empty bound is skipped, so each check applies only the limits that exist, and each
 * returns the first failing message.
 */
package com.hp.task.model.entity

import java.io.Serializable

/**
 * 父任务的有效期，子任务的时间须落在其中（时间格式 yyyy-MM-dd HH:mm，可按字符串比较）
 */
data class ValidPeriod(
    var startTime: String? = null,
    var endTime: String? = null
) : Serializable {

    /** 子任务截止时间不得晚于父任务截止时间 */
    fun getFitChildEndTime(time: String?): String? {
        val end = endTime
        if (time.isNullOrEmpty()) return end
        if (end.isNullOrEmpty()) return time
        // Clamps to the parent end: a time later than the end returns the end, otherwise the time
        // itself; an empty time yields the end, and an empty end yields the time.
        return if (norm(time) > norm(end)) end else time
    }

    /** 统一分隔符后再按字符串比较（yyyy-MM-dd 与 yyyy/MM/dd 均可） */
    private fun norm(time: String) = time.replace('-', '/')

    /** 子任务开始时间须落在有效期内；超出时返回提示，否则为 null */
    fun checkStartTime(time: String?): String? {
        if (time.isNullOrEmpty()) return null
        val start = startTime
        val end = endTime
        if (!start.isNullOrEmpty() && norm(time) < norm(start)) return "开始时间不能早于父任务开始时间"
        if (!end.isNullOrEmpty() && norm(time) > norm(end)) return "开始时间不能晚于父任务截止时间"
        return null
    }

    /** 子任务截止时间须落在有效期内；超出时返回提示，否则为 null */
    fun checkEndTime(time: String?): String? {
        if (time.isNullOrEmpty()) return null
        val start = startTime
        val end = endTime
        if (!end.isNullOrEmpty() && norm(time) > norm(end)) return "截止时间不能晚于父任务截止时间"
        if (!start.isNullOrEmpty() && norm(time) < norm(start)) return "截止时间不能早于父任务开始时间"
        return null
    }
}
