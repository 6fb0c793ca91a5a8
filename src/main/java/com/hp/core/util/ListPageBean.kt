package com.hp.core.util

import java.io.Serializable

/**
 * 列表分页数据实体
 */
data class ListPageBean<T : Any>(
    var totalPages: Int? = 0,
    var totalElements: Int? = 0,
    var content: List<T>? = listOf()
) : Serializable
