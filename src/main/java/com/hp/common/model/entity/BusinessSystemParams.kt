/*
 * Holds the ids and form element key sent when asking an external business system for organization
 * data; type simply mirrors elementType.
 */
package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 外部业务系统取组织数据的参数（审批 id、事项 id、团队 id、表单元素 uuid 及类型）
 */
data class BusinessSystemParams(
        var approvalId: Long? = null,
        var eventId: Long? = null,
        var teamId: Long? = null,
        var uuid: String? = null,
        var elementType: String? = null
) : Serializable {
    val type: String?
        get() = elementType
}
