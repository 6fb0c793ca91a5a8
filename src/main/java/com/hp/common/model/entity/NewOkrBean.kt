/*
 * Carries the fields of an objective or key result that is being created or edited, and can be
 * filled straight from a loaded GoalOkrDetail.
 */
package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 新建或编辑的目标（O）/ 关键结果（KR）
 */
data class NewOkrBean(
        var id: Long? = null,
        var typeId: Long? = null,
        var mainId: Long? = null,
        var name: String? = null,
        var icon: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var process: Float? = null,
        var cci: Float? = null,
        var liableUser: Long? = null,
        var liableUserName: String? = null,
        var liableUserProfile: String? = null,
        var teamId: Long? = null,
        var teamName: String? = null,
        var ascriptionId: Long? = null,
        var ascriptionName: String? = null,
        var ascriptionType: Int? = null,
        var fileModels: List<GoFile>? = null
) : Serializable {

    /**
     * Arguments are positional, so they must stay in the primary constructor's order. process and
     * cci become Float, and a null stays null through ?.toFloat(). fileModels is passed as the
     * same list reference.
     */
    constructor(detail: GoalOkrDetail) : this(
            detail.id, detail.typeId, detail.mainId, detail.name, detail.icon, detail.startTime, detail.endTime,
            detail.process?.toFloat(), detail.cci?.toFloat(), detail.liableUser, detail.liableUserName, detail.liableUserProfile,
            detail.teamId, detail.teamName, detail.ascriptionId, detail.ascriptionName, detail.ascriptionType,
            detail.fileModels
    )
}
