/*
 * Builds the detail page's seven rows in a fixed order, each filled from the task through
 * setValue. Only the owner, tag and attachment rows look up a title in the form config.
 */
package com.hp.task.viewmodel

import android.content.Context
import com.hp.task.model.entity.DetailItem
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskFormItem

/**
 * 把任务详情拆成详情页的各项；表单配置中有名称的项用配置的名称作标题。
 */
class DetailRender(
    private val context: Context,
    private val taskDetail: TaskDetail,
    private val formItems: List<TaskFormItem>?
) {

    /**
     * The first form item with this code wins; the result is null when there is no config, no
     * match or no name.
     */
    private fun formName(code: Int): String? = formItems?.firstOrNull { it.code == code }?.name

    fun items(): List<DetailItem> = listOf(
        DetailItem.ITEM_TITLE to null,
        DetailItem.ITEM_TIME_RANGE to null,
        DetailItem.ITEM_SOURCE to null,
        DetailItem.ITEM_RELATED_PERSON to formName(TaskFormItem.HEADER_OWNER),
        DetailItem.ITEM_TEAM_LIST to null,
        DetailItem.ITEM_LABEL to formName(TaskFormItem.HEADER_tag),
        DetailItem.ITEM_FILE to formName(TaskFormItem.HEADER_ANNEX)
    ).map { (type, title) ->
        DetailItem(type).apply { setValue(context, this@DetailRender.taskDetail, title) }
    }
}
