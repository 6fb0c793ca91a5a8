package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 选中的部门或角色。type 为条目类型（部门或角色），parentId / parentName 为所属部门。
 */
data class DepartmentRole(
        var id: Long? = null,
        var name: String? = null,
        var type: Int? = null,
        var parentId: Long? = null,
        var parentName: String? = null
) : Serializable
