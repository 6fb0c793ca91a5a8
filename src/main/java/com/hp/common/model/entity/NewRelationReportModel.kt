/*
 * Holds one related item shown in a report, which may be a task, meeting, booking or approval,
 * with the fields for every kind in one flat, serializable class. The index field picks the kind:
 * it doubles as the list item type and drives the type label. Equality and hashing use only id.
 * The maxRole value is turned into a role label and icon through the application's resources.
 */
package com.hp.common.model.entity

import com.hp.common.R
import com.hp.core.common.app.AppConfig
import com.hp.core.widget.adapter.entity.SelectableItem
import java.io.Serializable

data class NewRelationReportModel(
    var taskId: Long = 0,
    var taskName: String? = "",
    var percent: Int = 0,
    var level: Int = 0,
    var startTime: String? = "",
    var endTime: String? = "",
    var userName: String? = "",
    var status: Int = 0,
    var priority: String?,
    var isChecked: Boolean = false,
    var process: Float = 0f,
    var content: String? = "",
    var flag: Int?,

    var approvalStates:Int?,

    var executorTime: String? = "",//执行时间
    var reportCount: Int? = 0,//个人汇报的数量
    var solutionCount: Int? = 0,//工作方案的数量
    var problemCount: Int? = 0,//工作问题的数量
    var typeId: Long? = 0,
    var type: Int? = 0,
    var readPoint: Boolean? = false,

    var distinguish: Int = 0,

    var index: Int = 1, //关联类型：1 TYPE_TASK 2 TYPE_MEETING 3 TYPE_BOOK 4 TYPE_APPROVAL
    var approvalId: Long = 0,
    var userId: Long = 0,
    var time: String? = "",
    var state: Int?,
    var approvalTitle: String? = "",
    var id: Long = 0,
    var meetingRoom: String? = "",

    var orginatorId: Long? = 0,
    var orginatorProfile: String? = "",
    var proceed: Int? = 0,
    var relationState: Int? = 0,
    var name: String? = "",
    /**
     * 任务最大权限
     *
     * 0:无权限
     * 1:分配
     * 4:执行
     * 5:责任
     * 6:监督
     */
    val maxRole:Int = 0,
) : Serializable, SelectableItem {
    /**
     * Uses index as the view type, so items group by relation kind (1 to 4) rather than by the
     * separate type or typeId fields.
     */
    override fun getItemType(): Int {
        return index
    }

    companion object {
        //关联类型
        const val TYPE_TASK = 1//工作规划
        const val TYPE_MEETING = 2//相关会议
        const val TYPE_BOOK = 3//关联预约
        const val TYPE_APPROVAL = 4//相关审批

        const val MAX_ROLE_NONE = 0
        const val MAX_ROLE_DISTRIBUTE = 1
        const val MAX_ROLE_EXECUTOR = 4
        const val MAX_ROLE_LIABLE = 5
        const val MAX_ROLE_SUPERVISOR = 6
    }

    /**
     * Only id is compared, so two items with the same id but a different kind or taskId count as
     * equal in sets, lists and selection checks.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NewRelationReportModel

        if (id != other.id) return false

        return true
    }

    /**
     * Hashes id alone so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Resolves the label through the application from AppConfig, so that application must be
     * available first. For example, maxRole 4 yields the executor string and drawable, while 0 or
     * an unlisted value such as 2 yields (null, null).
     */
    fun getMyRole(): Pair<String?, Int?> {
        return when (maxRole) {
            MAX_ROLE_DISTRIBUTE -> Pair(
                AppConfig.getApplication().getString(R.string.task_max_role_distribute),
                R.drawable.task_max_role_distribute
            )
            MAX_ROLE_EXECUTOR -> Pair(
                AppConfig.getApplication().getString(R.string.task_max_role_executor),
                R.drawable.task_max_role_excutor
            )
            MAX_ROLE_LIABLE -> Pair(
                AppConfig.getApplication().getString(R.string.task_max_role_liable),
                R.drawable.task_max_role_liable
            )
            MAX_ROLE_SUPERVISOR -> Pair(
                AppConfig.getApplication().getString(R.string.task_max_role_supervisor),
                R.drawable.task_max_role_supervisor
            )
            else -> Pair(null, null)
        }
    }

    /**
     * Any index other than 1, 2 or 4, including 3 and out-of-range values like 0, returns the
     * booking label.
     */
    fun getRelationTypeName(): String {
        return when (index) {
            TYPE_TASK -> "工作规划"
            TYPE_MEETING -> "相关会议"
            TYPE_APPROVAL -> "相关审批"
            else -> "关联预约"
        }
    }
}
