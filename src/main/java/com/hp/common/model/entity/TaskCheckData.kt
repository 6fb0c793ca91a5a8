package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 任务检查项（及其子检查项）。isCheck: "1" 完成时需要定位，"2" 不需要；choose: 0 未完成，1 进行中，2 已完成，3 未通过。
 */
data class TaskCheckData(
        var id: Long? = null,
        var content: String? = null,
        var userId: Long? = null,
        var username: String? = null,
        var account: String? = null,
        var choose: Int? = null,
        var subCheck: List<TaskCheckData>? = null,
        var taskId: Long? = null,
        var isCheck: String? = null,
        var endTime: String? = null,
        var parentId: Long? = null,
        var geographicalLocationModel: GeographicalLocationModel? = null,
        var operateUserName: String? = null,
        var operateUserId: Long? = null,
        var ownerUserId: Long? = null,
        var checkItem: Long? = null,
        var createUserId: Long? = null,
        var createUserName: String? = null
) : Serializable {

    /** 操作人 id */
    val operateUser: Long?
        get() = operateUserId
}

/**
 * 描述: 修改父检查项时提交的内容
 */
data class TaskCheckDataParent(
        var id: Long? = null,
        var content: String? = null,
        var userId: Long? = null,
        var username: String? = null,
        var account: String? = null,
        var choose: Int? = null,
        var endTime: String? = null,
        var isCheck: String? = null,
        var ownerUserId: Long? = null,
        var operateUserName: String? = null,
        var operateUserId: Long? = null
) : Serializable

/** 检查项有变化，检查列表需重新加载 */
class TaskCheckDataRefresh

/** 检查项在地图页完成定位后，检查列表需重新加载 */
class TaskCheckDataMapRefresh
