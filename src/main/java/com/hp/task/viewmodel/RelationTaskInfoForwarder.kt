/*
 * Forwards task info with relation details to the success callback only when it is non-null; a
 * null result triggers no call.
 */
package com.hp.task.viewmodel

import com.hp.task.model.entity.RelationTaskDetail
import com.hp.task.model.entity.TaskInfo

internal class RelationTaskInfoForwarder(
    private val onSuccess: (TaskInfo<RelationTaskDetail>) -> Unit
) : (TaskInfo<RelationTaskDetail>?) -> Unit {

    override fun invoke(info: TaskInfo<RelationTaskDetail>?) {
        info?.let { safeInfo ->
            onSuccess(safeInfo)
        }
    }
}
