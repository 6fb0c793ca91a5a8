package com.hp.task.model.entity

import com.hp.common.model.entity.OrganizationMember
import java.io.Serializable

/**
 * 任务的强制汇报设置
 */
data class ForceReportListModel(
    var id: Long? = null,
    var taskId: Long? = null,
    var reportCycle: Int? = null,
    var reportTime: String? = null,
    /** 汇报要求 */
    var content: String? = null,
    /** 预设的汇报接收人 */
    var receiver: MutableList<OrganizationMember>? = null,
    /** 预设的抄送人 */
    var copyUser: MutableList<OrganizationMember>? = null
) : Serializable
