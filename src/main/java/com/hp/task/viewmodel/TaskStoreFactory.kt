/*
 * Zero-argument factory that builds a new TaskRepository on every invoke.
 */
package com.hp.task.viewmodel

import com.hp.task.approval.TaskRepository

object TaskStoreFactory : Function0<TaskRepository> {
    override fun invoke(): TaskRepository {
        return TaskRepository()
    }
}
