/*
 * Holds one check entry with its content, owning user and choose value, and nests child entries of
 * the same type in subCheck, so entries form a tree.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TaskCheckModel(
    var id: Long? = 0,
    var content: String? = "",
    var userId: Long? = 0,
    val username: String? = null,
    val account: String? = null,
    val parentId: Long? = null,
    var choose: Int? = 0,
    @SerializedName("subCheck")
    var subCheck: List<TaskCheckModel> = emptyList()
): Serializable
