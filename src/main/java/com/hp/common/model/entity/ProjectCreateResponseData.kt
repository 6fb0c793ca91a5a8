package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 创建项目后返回的项目信息（用于发起立项审批）
 */
data class ProjectCreateResponseData(
        var id: Long? = null,
        var name: String? = null,
        var info: String? = null,
        var callBackUrl: String? = null,
        /** 审批事项（需要审批时返回） */
        var approvalEventId: Long? = null,
        var approvalEventName: String? = null,
        var teamId: Long? = null,
        var managerName: String? = null,
        var teamName: String? = null,
        var deptName: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var description: String? = null,
        var milestones: List<Milestone>? = null,
        var personModels: List<ProjectDetailInfo.PersonModel>? = null
) : Serializable
