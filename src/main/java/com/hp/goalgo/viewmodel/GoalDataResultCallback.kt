/*
 * Narrows a nullable page of goal data to a callback that takes only non-null pages; a null page
 * is dropped without calling it.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.GoalData
import com.hp.core.util.ListPageBean

private class GoalDataResultCallback(private val callback: (ListPageBean<GoalData>) -> Unit) : (ListPageBean<GoalData>?) -> Unit {
    override fun invoke(value: ListPageBean<GoalData>?) {
        if (value != null) {
            callback(value)
        }
    }
}
