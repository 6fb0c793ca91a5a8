/*
 * Builds arrays of task labels from the shared TaskLabelManager instance, sorted by
 * elementPosition and cut down to one label per elementCode. Enabled and disabled labels each get
 * their own method, and both run the same steps.
 */
package com.hp.okr.viewmodel

import android.app.Application
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.okr.helper.TaskLabelManager
import com.hp.okr.model.entity.TaskLabel

class MoreTaskViewModel(application: Application) : BaseLoadingViewModel(application) {

    private var repository: TaskLabelManager = TaskLabelManager.instance

    override fun reload() {}

    // Sorted by position, keeping only the first label of each element code.
    fun loadDistinctLabels(): Array<TaskLabel> {
        val labels = repository.enabledLabels.sortedWith(ByPositionComparator())
        val set = HashSet<Any?>()
        val result = ArrayList<TaskLabel>()
        // set.add returns false for a code already seen, so with codes A, B, A at positions 1, 2,
        // 3 only the first two labels stay.
        labels.stream().filter { set.add(it.elementCode) }
            .forEach { result.add(it) }
        return result.toTypedArray()
    }

    fun loadDistinctLabelsFromGroup(): Array<TaskLabel> {
        // sortedWith is stable, so labels with equal positions keep the repository's order, and
        // that order decides which duplicate survives.
        val labels = repository.disabledLabels.sortedWith(ByPositionComparatorB())
        val set = HashSet<Any?>()
        val result = ArrayList<TaskLabel>()
        labels.stream().filter { set.add(it.elementCode) }
            .forEach { result.add(it) }
        return result.toTypedArray()
    }

    fun getLabelCount(elementType: Int): Int {
        return repository.getElementType(elementType)
    }
}
