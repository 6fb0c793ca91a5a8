/*
 * Holds the task labels in a lazily created singleton and derives views of them for tab display.
 * setAllLabels replaces the shared labels list. The getters rebuild their results from that list
 * on every access, filtering by status, sorting by elementPosition and mapping elementCode to a
 * tab type through taskTypeMapping. Codes missing from that map make getElementType throw.
 */
package com.hp.okr.helper

import com.hp.core.util2.Logger
import com.hp.okr.R
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.TaskLabel

class TaskLabelManager private constructor() {

    companion object {
        val instance: TaskLabelManager by lazy { TaskLabelManager() }
    }

    val labels = ArrayList<TaskLabel>()

    /**
     * Each listed code maps to itself; any other code has no type.
     */
    private val taskTypeMapping: Map<Int, Int> = mapOf(
            2 to 2,
            4 to 4,
            3 to 3,
            1 to 1,
            5 to 5,
            17 to 17,
            9 to 9,
            10 to 10,
            12 to 12,
            11 to 11,
            13 to 13,
            15 to 15,
            14 to 14,
            16 to 16,
            18 to 18
    )

    /**
     * Only status 1 counts as enabled and status 0 as disabled; labels with any other status
     * appear in neither list.
     */
    val enabledLabels: ArrayList<TaskLabel>
        get() {
            val result = ArrayList<TaskLabel>()
            labels.forEach {
                if (it.status == 1) {
                    result.add(it)
                }
            }
            return result
        }

    val disabledLabels: ArrayList<TaskLabel>
        get() {
            val result = ArrayList<TaskLabel>()
            labels.forEach {
                if (it.status == 0) {
                    result.add(it)
                }
            }
            return result
        }

    val uniqueLabelsArray: Array<TaskLabel>
        get() {
            val result = ArrayList<TaskLabel>()
            // distinctBy keeps the first label per elementCode after sorting, so the lowest
            // position wins; apply then overwrites elementName on the shared label objects
            // themselves.
            enabledLabels.sortedWith(LabelPositionComparator()).distinctBy {
                it.elementCode
            }.forEach {
                result.add(it.apply {
                    elementName = getLocalizedName(it)
                })
            }
            return result.toTypedArray()
        }

    /**
     * Get types of [labels] enabled
     * This type is used for tabs
     */
    val tabTypes: ArrayList<Int>
        get() {
            val types = ArrayList<Int>()
            enabledLabels.sortedWith(LabelPositionComparatorAlt()).forEach {
                // Labels with an unmapped code are logged and left out instead of failing the
                // whole list.
                try {
                    types.add(getElementType(it.elementCode))
                } catch (e: java.lang.Exception) {
                    Logger.e("Type of task tab invalid : ${e.message}")
                }
            }
            return types
        }

    fun getLocalizedName(label: TaskLabel) = when (label.elementCode) {
        1 -> getStringRes(R.string.work)
        3 -> getStringRes(R.string.plan)
        5 -> getStringRes(R.string.task_type_rou)
        18 -> getStringRes(R.string.bookkeeping)
        else -> label.elementName
    }

    fun setAllLabels(allLabels: List<TaskLabel>) {
        labels.clear()
        labels.addAll(allLabels)
    }

    fun findByElementCode(elementCode: Int): Pair<Int, String?>? {
        labels.forEach {
            if (it.elementCode == elementCode) {
                // Unlike tabTypes, an unmapped code here propagates the exception from
                // getElementType.
                return Pair(getElementType(it.elementCode), it.elementName)
            }
        }
        return null
    }

    fun getElementType(elementCode: Int?) =
        taskTypeMapping[elementCode] ?: throw RuntimeException("Can not found the type of this element:$elementCode")
}
