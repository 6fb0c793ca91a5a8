package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 任务归属。type: 0 个人（岗位），2 企业，3 部门；setType: 0 星级，1 数字等级；star 为所设级别。
 */
data class TaskAttachModel(
        var type: Int? = null,
        var typeId: Long? = null,
        var typeName: String? = null,
        var setType: Int? = null,
        var star: Int? = null
) : Serializable
