package com.hp.okr.model.entity

/**
 * 工作台团队（左滑列表的一项）
 */
data class DataList(
    var id: Long = 0L,
    var name: String? = null,
    var logo: String? = null,
    var type: Int? = null,
    /**
     * 当前用户在该团队的头像
     */
    var profile: String? = null,
    /**
     * 团队地址
     */
    var businessDataAddress: String? = null,
    /**
     * 工作台待处理数
     */
    var workbenchCount: Int? = 0,
    /**
     * 是否为选中的团队（本地状态）
     */
    var select: Boolean = false
)
