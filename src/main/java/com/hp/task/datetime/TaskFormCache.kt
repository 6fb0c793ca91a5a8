/*
 * Keeps the preloaded task form items per team ID in one process-wide object. setFormItems marks
 * the cache as initialized even when it is given null, and setInitialized changes the flag without
 * touching the map.
 */
package com.hp.task.datetime

import com.hp.task.model.entity.TaskFormItem

/**
 * 任务表单缓存 - 统一管理预加载的任务表单数据
 */
object TaskFormCache {
    private var taskFormsByTeam: Map<Long, List<TaskFormItem>>? = null
    private var hasInitialized = false

    /**
     * 获取指定团队的表单项
     */
    fun getFormItems(teamId: Long?): List<TaskFormItem>? = taskFormsByTeam?.get(teamId)

    /**
     * 设置表单数据
     */
    fun setFormItems(formItems: Map<Long, List<TaskFormItem>>?) {
        hasInitialized = true
        // A null map makes every getFormItems call return null.
        taskFormsByTeam = formItems
    }

    /**
     * 检查是否已初始化
     */
    fun isInitialized(): Boolean = hasInitialized

    /**
     * 设置初始化标记
     */
    fun setInitialized(value: Boolean) {
        hasInitialized = value
    }
}
