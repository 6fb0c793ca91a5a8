/*
 * Each invocation builds a separate, unset MutableLiveData for a TaskRelationOkr list, so no two
 * calls share one.
 */
package com.hp.task.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.task.model.entity.TaskRelationOkr
import kotlin.jvm.functions.Function0

internal object TaskRelationOkrLiveDataFactory : Function0<MutableLiveData<List<TaskRelationOkr>>> {
    override fun invoke(): MutableLiveData<List<TaskRelationOkr>> {
        return MutableLiveData()
    }
}
