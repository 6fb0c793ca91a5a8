package com.hp.bulletin.model.entity

/**
 * 一个团队的公告数及其下的公告分组
 */
data class BulGroupDetail(
    val teamId: Long?,
    val teamName: String?,
    val noticeNum: Int?,
    val groups: List<BulGroup>?
)
