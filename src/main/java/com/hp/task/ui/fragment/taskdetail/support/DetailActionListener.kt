/*
 * Adds three task-detail callbacks on top of the BottomBarCallback marker, so implementers can be
 * handed to bottom-bar helpers.
 */
package com.hp.task.ui.fragment.taskdetail.support

import com.hp.task.model.entity.TaskDetail

interface DetailActionListener : BottomBarCallback {
    fun onDetailChanged(task: TaskDetail)
    fun bindDetail(detail: TaskDetail)
    fun openTaskReview()
}
