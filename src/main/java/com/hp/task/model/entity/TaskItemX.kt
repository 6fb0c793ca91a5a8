package com.hp.task.model.entity

import com.hp.common.model.entity.TagModel
import com.hp.common.model.entity.TaskAttachModel
import java.io.Serializable

/**
 * 任务列表项（我的任务、工作台卡片、子任务列表）。
 * status: 0 未开始 1 进行中 2 已完成 3 已延期；flag 1 已冻结；isDraft 1 草稿。
 */
data class TaskItemX(
    var id: Long? = null,
    var name: String? = "",
    var type: Int? = null,
    var status: Int? = null,
    var flag: Int? = null,
    var approvalStatus: Int? = null,
    var property: Int? = null,
    var isDraft: Int? = null,
    var isSynergy: Int? = null,
    var maxRole: Int? = null,
    var icon: String? = null,
    var logo: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var executeTime: String? = null,
    var remainDay: Long? = null,
    var executorUsername: String? = null,
    var followNames: String? = null,
    var subTaskCount: Int? = 0,
    var progress: Progress? = null,
    var attachModel: TaskAttachModel? = null,
    var tagList: List<TagModel>? = null,
    var taskOperateNewIds: List<Int>? = null,
    var subList: List<TaskItemX>? = null,
    var taskStateLog: TaskStateLog = TaskStateLog(id, type, 0L, 0)
) : Serializable {

    /** 负责人头像（工作台任务卡片） */
    var liableProfile: String? = null

    /** 归属名称（工作台任务卡片） */
    var ascriptionName: String? = null

    /** 未更新天数的颜色档位：每项为 [颜色编号, 天数阈值] */
    var colors: List<List<Int>>? = null

    /** 未更新天数 */
    var unUpdate: Int? = null

    /** 进度 */
    data class Progress(var percent: Float? = null) : Serializable

    /** 归属类型的文字与图标，同目标树节点 */
    val taskAttachModelType: Pair<String, Int>
        get() = GoalTreeData(this).getAscriptionTypeName()

    /** 我在任务中的最高角色的文字与图标，没有时两者为 null */
    val myRole: Pair<String?, Int?>
        get() = GoalTreeData(this).getMyRole()
}
