/*
 * Holds the OKRs a task supports through its parent; toList groups the raw info list by owner for
 * display.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 任务间接支撑的 OKR（经由父任务挂载）
 */
data class IndirectOkrInfo(
    @SerializedName("info")
    var infoList: MutableList<RelationOkr>? = mutableListOf()
) : Serializable {

    fun toList(): List<TaskRelationOkr>? {
        return infoList?.toGroupList()
    }
}
