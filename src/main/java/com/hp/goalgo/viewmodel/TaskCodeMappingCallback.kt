/*
 * Rekeys a map of numeric task codes to work card names taken from SupportedTasks, keeps each
 * value, and hands the result to onSuccess.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.constant.SupportedTasks

class TaskCodeMappingCallback(private val onSuccess:(Map<String, Int>)->Unit) :
    (HashMap<String,Int>?)->Unit{
    override fun invoke(map: HashMap<String, Int>?) {
        val finalMap = LinkedHashMap<String, Int>()
        // Each key must parse as an Int, or toInt throws NumberFormatException. Codes missing from
        // the mapping are skipped, and a null map yields an empty result.
        map?.forEach { (key, value) ->
            if (SupportedTasks.taskCodeMappingWorkCardCode()
                    .keys.contains(key.toInt())
            )
                // When two codes map to the same name, the later entry overwrites the earlier
                // value.
                finalMap[SupportedTasks.taskCodeMappingWorkCardCode()[key.toInt()] ?: ""] =
                    value //将taskCode转为卡牌名字
        }
        // A code whose mapped name is null is stored under the empty key, and this filter removes
        // it. For example, if 7 mapped to "A", then {"7"=2} becomes {A=2}.
        onSuccess(finalMap.filter { it.key.isNotEmpty() })
    }
}
