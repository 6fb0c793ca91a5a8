/*
 * Star detail for Gson: a star count plus per-task star entries and StarsEntity items, read from
 * JSON keys taskModels and startModels.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 **描述：   星星详情
 */
data class TaskStarDetail(
    @SerializedName("taskModels")
    var taskModels: List<TaskModels>? = null,
    var star: Int? = null,
    @SerializedName("startModels")
    var startModels: List<StarsEntity>? = null
) : Serializable {

    /**
     * One task's star entry; built in Kotlin without arguments, fields default to zero or empty
     * text.
     */
    data class TaskModels(
        var taskId: Long? = 0L
        , var flag: Int? = 0,
        var taskName: String? = ""
        , var star: Int? = 0
    ) : Serializable

}
