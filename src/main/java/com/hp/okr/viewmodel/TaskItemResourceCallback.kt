/*
 * Forwards a task page to callback only when the page is non-null; a null page is dropped and
 * callback is not invoked for it.
 */
package com.hp.okr.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.task.model.entity.TaskItemX

internal class TaskItemResourceCallback(
    private val callback: (ListPageBean<TaskItemX>) -> Unit
) : (ListPageBean<TaskItemX>?) -> Unit {
    override fun invoke(value: ListPageBean<TaskItemX>?) {
        value?.let(callback)
    }
}
