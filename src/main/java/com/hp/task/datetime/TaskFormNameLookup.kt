package com.hp.task.datetime

import com.hp.task.model.entity.TaskFormItem

/**
 * 任务表单项名称查找器 - 支持通过 TaskFormItem code 查找名称
 */
class TaskFormNameLookup(
    private val taskForms: List<TaskFormItem>?
) {
    /**
     * 传入 code 到 TaskFormItem code 的映射
     */
    private val codeMap = mapOf(
        7 to 5,
        14 to 11
    )

    /**
     * 通过映射后的 code 获取表单项名称
     *
     * @param jsonCode 待映射的 code
     * @return 表单项名称，如果找不到返回 null
     */
    fun getNameByCode(jsonCode: Int): String? {
        // Only 7 and 14 are mapped, to 5 and 11; null forms or no matching item give null.
        return taskForms?.find { it.code == codeMap[jsonCode] }?.name
    }
}
