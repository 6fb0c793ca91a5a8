package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 外部业务系统返回的组织数据
 */
data class BusinessSystemModel(
        val enterpriseTreeModel: Organization? = null
) : Serializable
