package com.hp.task.model.entity

import java.io.Serializable

/**
 * 任务关联的一条 O 或 KR，userId / userName / profile 为其负责人
 */
data class RelationOkr(
    var planId: Long? = null,
    var name: String? = null,
    var type: Int? = null,
    var userId: Long? = null,
    var userName: String? = null,
    var profile: String? = null
) : Serializable {

    /** type 2 为 O，其余为 KR */
    val isO: Boolean
        get() = type == 2
}

/**
 * 分组筛选项
 */
data class GroupFilter(var id: Long? = null, var name: String? = null) : Serializable

/**
 * 按负责人分组，保持首次出现的顺序
 */
fun List<RelationOkr>.toGroupList(): List<TaskRelationOkr> =
    groupBy { it.userId }.map { (userId, okrs) ->
        TaskRelationOkr(userId, okrs.first().userName, okrs.first().profile, okrs.toMutableList())
    }

/** 所有分组中的 O 与 KR 总数 */
fun List<TaskRelationOkr>?.countItemSize(): Int = this?.sumBy { it.okrList?.size ?: 0 } ?: 0
