/*
 * Adapts a callback that takes only non-null task item lists so it accepts nullable ones.
 */
package com.hp.task.viewmodel

import com.hp.task.model.entity.TaskItemX

class TaskItemListSuccessCallback(private val onSuccess: (List<TaskItemX>) -> Unit) : Function1<List<TaskItemX>?, Unit> {
    override fun invoke(it: List<TaskItemX>?) {
        // A null list is ignored, so onSuccess never receives null.
        it?.let {
            onSuccess(it)
        }
    }
}
