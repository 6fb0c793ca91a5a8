/*
 * Adapts a callback that needs a non-null TaskItemX page into a Function1 that accepts a nullable
 * one.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.task.model.entity.TaskItemX

/**
 * Forwarder for TaskItemX result, skipping null results
 */
private inline fun TaskItemResultCallback(crossinline callback: (ListPageBean<TaskItemX>) -> Unit) =
    object : Function1<ListPageBean<TaskItemX>?, Unit> {
        override fun invoke(data: ListPageBean<TaskItemX>?) {
            // A null page is dropped without notice, and the callback does not run.
            if (data != null) {
                callback(data)
            }
        }
    }
