/*
 * Gson fills taskDynamicList from the JSON key taskDynamic and stores an integer levels beside it.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName

data class TaskDynamicBean(
    @SerializedName("taskDynamic")
    val taskDynamicList: List<TaskDynamic>,
    val levels: Int
)
