package com.hp.task.model.entity

import com.hp.common.model.entity.GoFile

/**
 * 进展详情
 * @param opinion String? 意见内容
 * @param createTime String? 创建日期
 * @param userId Long 人员ID
 * @param username String? 人员姓名
 * @param taskId Long 任务ID
 * @param files List<GoFile>?
 */
data class MonitorOpinion(
    var opinion: String? = "",
    var createTime: String? = "",
    var userId: Long = 0,
    var username: String? = "",
    var taskId: Long = 0,
    var files: List<GoFile>? = listOf(),
)
