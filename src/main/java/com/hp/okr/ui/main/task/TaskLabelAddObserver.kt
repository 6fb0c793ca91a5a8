/*
 * Forwards each label emitted by the observed LiveData straight into the home adapter through
 * addItem, nullable values included.
 */
package com.hp.okr.ui.main.task

import androidx.lifecycle.Observer
import com.hp.okr.model.entity.TaskLabel
import com.hp.okr.ui.adapter.TaskLabelHomeRecyclerAdapter

internal class TaskLabelAddObserver(private val adapter: TaskLabelHomeRecyclerAdapter) : Observer<TaskLabel> {

    override fun onChanged(taskLabel: TaskLabel?) {
        adapter.addItem(taskLabel)
    }
}
