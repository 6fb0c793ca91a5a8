/*
 * Acts as a no-argument function that returns a new, empty MutableLiveData for task item lists on
 * each call.
 */
package com.hp.task.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.task.model.entity.TaskItemX
import kotlin.jvm.functions.Function0

internal object TaskItemXLiveDataFactory : Function0<MutableLiveData<List<TaskItemX>>> {
    override fun invoke(): MutableLiveData<List<TaskItemX>> {
        return MutableLiveData()
    }
}
