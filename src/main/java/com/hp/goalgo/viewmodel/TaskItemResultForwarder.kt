/*
 * Adapts a callback that needs a non-null TaskItemX page into a Function1 that accepts null.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.task.model.entity.TaskItemX

/**
 * Forwarder for TaskItemX result, skipping null results
 */
private inline fun TaskItemResultForwarder(crossinline callback: (ListPageBean<TaskItemX>) -> Unit) =
    object : Function1<ListPageBean<TaskItemX>?, Unit> {
        override fun invoke(data: ListPageBean<TaskItemX>?) {
            // let runs only when data is non-null, so a null page produces no call.
            data?.let { callback(it) }
        }
    }
