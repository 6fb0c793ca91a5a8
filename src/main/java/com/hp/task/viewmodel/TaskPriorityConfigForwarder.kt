/*
 * Passes the priority config result, including null, straight through to the success callback.
 */
package com.hp.task.viewmodel

import com.hp.task.model.entity.TaskPriorityConfig

internal class TaskPriorityConfigForwarder(
    private val onSuccess: (TaskPriorityConfig?) -> Unit
) : (TaskPriorityConfig?) -> Unit {

    override fun invoke(result: TaskPriorityConfig?) {
        onSuccess(result)
    }
}
