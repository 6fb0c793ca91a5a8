/*
 * Hands a goal tree result, null included, straight to the wrapped success callback.
 */
package com.hp.task.viewmodel

import com.hp.task.model.entity.GoalTreeData

internal class GoalTreeForwarder(
    private val onSuccess: (GoalTreeData?) -> Unit
) : (GoalTreeData?) -> Unit {

    override fun invoke(result: GoalTreeData?) {
        onSuccess(result)
    }
}
