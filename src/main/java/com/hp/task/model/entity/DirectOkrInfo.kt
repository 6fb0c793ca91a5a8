/*
 * Holds OKR data read by Gson, with the JSON "info" array mapped to infoList, and converts that
 * list to TaskRelationOkr items through toGroupList.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DirectOkrInfo(
    var group: MutableList<GroupFilter>? = mutableListOf(),
    @SerializedName("info")
    var infoList: MutableList<RelationOkr>? = mutableListOf()
) : Serializable {


    /**
     * Returns null when infoList is null.
     */
    fun toList(): List<TaskRelationOkr>? {
        return infoList?.toGroupList()
    }
}
