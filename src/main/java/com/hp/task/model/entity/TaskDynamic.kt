/*
 * Describes one entry in a task's activity feed: its kind, the id of the record of that kind, the
 * author's details and its text or content. As a SelectableItem, it reports its kind as the list
 * item type, so a list adapter can choose a layout per entry.
 */
package com.hp.task.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *   信息表
 */
data class TaskDynamic(
    /**
     * 任务 ID
     */
    val taskId: Long? = null,

    /**
     * 动态类型
     * <[TYPE_REMARK]、[TYPE_REPORT]、[TYPE_DAILY_RECORD] [TYPE_MEETING]
     * [TYPE_APPROVAL]、[TYPE_QUESTION]、[TYPE_REVIEW]、[TYPE_SUBJECT]>
     */
    val type: Int? = null,

    /**
     * 动态类型对应的 id（如今日报告 id ， 问题 id ， 批复 id ， 会议 id ， 流转 id）
     */
    val typeId: Long? = null,

    /**
     * 创建时间
     */
    val createTime: String? = null,
    /**
     * 说明文字
     */
    val description: String? = null,

    /**
     * 内容
     */
    val content: DynamicContentCompat? = null,
    /**
     * 用户 ID
     */
    val userId: Long? = null,
    /**
     * 用户名称
     */
    @SerializedName("username")
    val userName: String? = null,
    /**
     * 头像 url
     */
    val userProfile: String? = null,

    /**
     * 名称
     */
    val name: String? = null,

    val contentList: List<TaskDynamicContentModel>? = null
) : Serializable, SelectableItem {

    /**
     * Returns the stored type unchanged, so 21 yields TYPE_REPORT_FORCE and a null type falls back
     * to 1 (TYPE_REMARK).
     */
    override fun getItemType(): Int {
        return type ?: TYPE_REMARK
    }

    companion object {
        /**
         * TYPE_HEADER is 100, apart from the entry kinds 1 to 8 and 21, so a header row can share
         * this item-type space without clashing with them.
         */
        const val TYPE_HEADER = 100
        const val TYPE_REMARK = 1
        const val TYPE_REPORT = 2
        const val TYPE_REPORT_FORCE = 21   //强制填报日报
        const val TYPE_DAILY_RECORD = 3
        const val TYPE_MEETING = 4
        const val TYPE_APPROVAL = 5
        const val TYPE_QUESTION = 6
        const val TYPE_REVIEW = 7
        const val TYPE_SUBJECT = 8
    }
}
