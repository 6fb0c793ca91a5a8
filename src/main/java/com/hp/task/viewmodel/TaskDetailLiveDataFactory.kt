/*
 * Creates a fresh MutableLiveData for a task detail on every call, with no initial value set.
 */
package com.hp.task.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.task.model.entity.TaskDetail
import kotlin.jvm.functions.Function0

internal object TaskDetailLiveDataFactory : Function0<MutableLiveData<TaskDetail>> {
    override fun invoke(): MutableLiveData<TaskDetail> {
        return MutableLiveData()
    }
}
