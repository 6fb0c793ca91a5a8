/*
 * Holds one shared, lazily created list of task labels and derives views from it. setLabels
 * refills the same list in place, and each getter reads it at call time. The getters split labels
 * by status, 1 for the personal view and 0 for the team view, and map element codes to local task
 * types through SupportedTasks.
 */
package com.hp.goalgo.helper

import com.hp.common.constant.SupportedTasks
import com.hp.core.util2.Logger
import com.hp.goalgo.model.entity.TaskLabel

class TaskLabelManager private constructor() {

    val labels: ArrayList<TaskLabel> = arrayListOf()

    fun getPersonalLabels(): ArrayList<TaskLabel> {
        val ret = arrayListOf<TaskLabel>()

        labels.forEach {
            if (it.status == 1) {
                ret.add(it)
            }
        }
        return ret
    }

    /**
     * 获去可在个人视图中展示的唯一任务类型
     */
    fun getDistinctLabelTypes(): Array<TaskLabel> {
        val tmpArr = arrayListOf<TaskLabel>()
        // Sorting by position before deduplicating keeps, for each element code, the label with
        // the lowest position. Codes 5 at position 2, 5 at position 1 and 7 at position 3 give 5
        // (position 1), then 7.
        val sortedLabels = getPersonalLabels().sortedWith(compareBy<TaskLabel> { it.elementPosition })

        val alreadyIn = HashSet<Int?>()
        val tmp = arrayListOf<TaskLabel>()

        sortedLabels.forEach {
            if (alreadyIn.add(it.elementCode)) {
                tmp.add(it)
            }
        }

        tmp.forEach { tmpArr.add(it) }

        return tmpArr.toTypedArray()
    }

    /**
     * 获取可在个人视图中展示的任务类型
     */
    fun getTypeIds(): ArrayList<Int> {
        var ids = arrayListOf<Int>()
        getPersonalLabels().sortedWith(compareBy<TaskLabel> { it.elementPosition }).forEach {
            // Codes with no mapping throw in mapToType; they are logged and skipped, so the result
            // can be shorter than the personal label list.
            try {
                ids.add(mapToType(it.elementCode))
            } catch (e: java.lang.Exception) {
                Logger.error(
                    "Type of task tab invalid : ${e.message}"
                )
            }
        }
        return ids
    }

    /**
     * 根据标签元素ID查找映射类型和标签名称
     */
    fun findTypeAndName(labelId: Int): Pair<Int, String>? {
        // Searches labels of any status and returns the first match; an unmapped code throws from
        // here instead of returning null.
        labels.forEach {
            if (it.elementCode == labelId) {
                return Pair(mapToType(it.elementCode), it.elementName)
            }
        }
        return null
    }

    /**
     * 根据标签元素ID查找映射类型
     */
    fun mapToType(integer: Int?): Int {
        SupportedTasks.severMappingLocal()[integer]?.first?.let { return it }
        throw RuntimeException("Can not found the type of this element:${integer}")
    }

    /**
     * 获取可在组织中展示的标签定义
     */
    fun getTeamLabels(): ArrayList<TaskLabel> {
        val ret = arrayListOf<TaskLabel>()
        labels.forEach {
            if (it.status == 0) {
                ret.add(it)
            }
        }
        return ret
    }

    fun setLabels(allLabels: List<TaskLabel>) {
        labels.clear()
        labels.addAll(allLabels)
    }

    companion object {
        private val _instance: Lazy<TaskLabelManager> = lazy {
            TaskLabelManager()
        }

        val instance get() = _instance.value
    }
}
