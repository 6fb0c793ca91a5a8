package com.hp.task.viewmodel

import androidx.lifecycle.u
import com.hp.task.model.entity.TaskItem

object TaskItemLiveDataFactory2 : Function0<u<List<TaskItem>>> {
    override fun invoke(): u<List<TaskItem>> {
        // Each call constructs a new instance; nothing is cached or shared.
        return u()
    }
}
