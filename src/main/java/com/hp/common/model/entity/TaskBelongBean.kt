package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 任务列表的归属筛选。belongType: 2 企业，3 部门，1 / 0 人员。
 */
data class TaskBelongBean(
        var companyId: Long? = null,
        var companyName: String? = null,
        var deptId: Long? = null,
        var deptName: String? = null,
        var userId: Long? = null,
        var userName: String? = null,
        var userProfile: String? = null,
        var belongType: Int? = null,
        var ascriptionId: Long? = null,
        var attachType: Int? = null
) : Serializable {

    /** 人员归属时的人员 id */
    val userIdList: MutableList<Long> = mutableListOf()

    /** 是否来自“我的”页签 */
    var isMineTab: Boolean = true

    /** 同一企业（或同一归属）下的筛选 */
    fun isSameTree(other: TaskBelongBean): Boolean =
            (companyId != null && companyId == other.companyId) || (ascriptionId != null && ascriptionId == other.ascriptionId)
}
