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
        return if (time > end) end else time
    }
}
