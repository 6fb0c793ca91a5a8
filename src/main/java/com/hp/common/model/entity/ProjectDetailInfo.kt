package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 项目（邀请加入项目、发起立项审批时的项目详情）
 */
data class ProjectDetailInfo(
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
        var personModels: List<PersonModel>? = null
) : Serializable {

    /** 项目参与人及其所属 */
    data class PersonModel(
            var userId: Long? = null,
            var username: String? = null,
            var belongName: String? = null
    ) : Serializable
}
