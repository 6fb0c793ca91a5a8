/*
 * Forwards only a non-null ListPageBean of TaskItemX to the wrapped callback. A null page is
 * ignored, and the callback never runs for it.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.task.model.entity.TaskItemX

class NonNullTaskItemCallbackB(private val callback:(ListPageBean<TaskItemX>)->Unit) :
    (ListPageBean<TaskItemX>?)->Unit{
    override fun invoke(item: ListPageBean<TaskItemX>?) {
        item?.let {
            callback(it)
        }
    }
}
