package com.hp.bulletin.model.entity

/**
 * 公告分组；operate 为当前用户在该分组中的操作权限
 */
data class BulGroup(
    val id: Long?,
    val name: String?,
    val operate: Int?
)
