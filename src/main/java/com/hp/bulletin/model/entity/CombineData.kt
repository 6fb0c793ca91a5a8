/*
 * Describes one selectable entry in a bulletin grouping list, either an organization or a group.
 */
package com.hp.bulletin.model.entity

/**
 * 描述：公告组合类型数据
 */

data class CombineData(
    val id: Long?,
    val name: String?,
    val noticeNum: Int?,
    val operate: Int?,
    val teamId: Long?,
    var isOrg: Boolean = true
) {
    /**
     * Group entries get noticeNum -1 and isOrg false.
     */
    constructor(bulGroup: BulGroup, teamId: Long? = null) :
            this(bulGroup.id, bulGroup.name, -1, bulGroup.operate, teamId, false)

    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var isChecked: Boolean = false

    override fun toString(): String {
        return "CombineData(id=$id, name=$name, operate=$operate, teamId=$teamId, isOrg=$isOrg, isChecked=$isChecked)"
    }
}
