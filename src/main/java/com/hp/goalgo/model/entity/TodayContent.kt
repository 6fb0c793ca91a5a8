/*
 * Models one entry of a today list, deserialized with Gson and Serializable so it can be passed
 * whole. Gson reads attachModel from "attachModel" or "attach", and profile from
 * "executorProfile", "liableProfile" or "profile". toTaskItemX converts the entry to a TaskItemX.
 */
package com.hp.goalgo.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.ItemProgress
import com.hp.common.model.entity.TagModel
import com.hp.common.model.entity.TaskAttachModel
import com.hp.task.model.entity.TaskItemX
import java.io.Serializable

/**
 * Several parameters have no default, so Kotlin generates no no-arg constructor; Gson then skips
 * these defaults, and an absent JSON field leaves null rather than, say, cycleNum = -1.
 */
data class TodayContent(
    val id: Long? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val name: String? = null,
    val ascriptionName: String? = null,
    val status: Long? = null,
    val ascriptionType: Long? = null,
    val ascriptionId: Long? = null,
    val flag: Long? = null,
    val approvalStatus: Int? = 0,
    val relationId: Long? = null,
    val content: String? = null,
    val level: Long? = null,
    val property: Long? = null,
    val cycleNum: Long? = -1L,
    val subTaskCount: Long? = null,
    val type : Int? = 0,

    @SerializedName(value = "attachModel", alternate = ["attach"])
    var attachModel: TaskAttachModel?,

    val progress: ItemProgress?,
    val liableUser: Long? = null,
    val liableUsername: String? = null,
    val liableAccount: String? = null,
    val executorUsername: String? = null,
    val executorAccount: String? = null,
    val executeTime: String? = null,
    val executorUser: Long? = null,
    val reportCount: Long? = null,
    val communicateCount: Long? = null,
    val forceCount: Long? = null,
    val today: Boolean? = null,
    val followNames: List<String>? = listOf(),

    /**
     * 草稿状态
     */
    var isDraft: Int? = 0,

    val maxRole: Int?,

    /**
     * 接口返回目标-任务的标签
     */
    val tagList: List<TagModel>?,

    @SerializedName(value = "executorProfile", alternate = ["liableProfile", "profile"])
    val profile: String?,

    /**
     * 共同负责人
     */
    val isSynergy: Int? = null
) :
    Serializable {
    /**
     * Only the fields named below are carried over; the times, user, count, content and profile
     * fields are left out.
     */
    fun toTaskItemX(): TaskItemX {
        // Each Long is narrowed with toInt, which keeps the low 32 bits (4294967297L becomes 1),
        // while null stays null through ?. and -1L becomes -1.
        return TaskItemX(
            id = id,
            name = name,
            status = status?.toInt(),
            flag = flag?.toInt(),
            approvalStatus = approvalStatus,
            level = level?.toInt(),
            property = property?.toInt(),
            cycleNum = cycleNum?.toInt(),
            type = type,
            attachModel = attachModel,
            progress = progress,
            isDraft = isDraft,
            maxRole = maxRole,
            isSynergy = isSynergy,
            tagList = tagList,
            followNames = followNames
        )
    }
}
