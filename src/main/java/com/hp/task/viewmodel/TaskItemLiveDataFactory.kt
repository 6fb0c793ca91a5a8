/*
 * Returns a new empty MutableLiveData for a list of task items per call.
 */
package com.hp.task.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.task.model.entity.TaskItem

object TaskItemLiveDataFactory : Function0<MutableLiveData<List<TaskItem>>> {
    override fun invoke(): MutableLiveData<List<TaskItem>> {
        return MutableLiveData()
    }
}
