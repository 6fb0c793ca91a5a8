/*
 * Groups one owner's linked O and KR items; oCount and krCount split okrList by type 2 versus any
 * other type, and isOpenSub starts open and flips on each toggle.
 */
package com.hp.task.model.entity

import java.io.Serializable

/**
 * 同一负责人下关联的 O 与 KR
 */
data class TaskRelationOkr(
    var userId: Long? = null,
    var userName: String? = null,
    var profile: String? = null,
    var okrList: MutableList<RelationOkr>? = mutableListOf(),
    var isOpenSub: Boolean = true
) : Serializable {

    val oCount: Int
        get() = okrList?.count { it.isO } ?: 0

    val krCount: Int
        get() = okrList?.count { !it.isO } ?: 0

    fun toggleOpenState() {
        isOpenSub = !isOpenSub
    }
}
