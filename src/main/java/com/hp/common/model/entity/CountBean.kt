package com.hp.common.model.entity

import java.io.Serializable

/**
 * personNum has no default, so every construction must supply it.
 */
data class CountBean(
    var collectCount:Int = 0, //收藏数量
    var commentCount:Int = 0, //评论数量
    var fileCount:Int = 0, //文件数量
    var taskCount:Int = 0, //任务数量
    var personNum:Int //人员数量
) : Serializable
