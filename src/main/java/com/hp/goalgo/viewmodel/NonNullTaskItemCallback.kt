/*
 * Unwraps a nullable ListPageBean of TaskItemX and calls onSuccess only for a non-null page. A
 * null page is dropped silently.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.task.model.entity.TaskItemX

class NonNullTaskItemCallback(private val onSuccess:(ListPageBean<TaskItemX>)->Unit):
    (ListPageBean<TaskItemX>?)->Unit{
    override fun invoke(page: ListPageBean<TaskItemX>?) {
        page?.let {
            onSuccess(it)
        }
    }
}
