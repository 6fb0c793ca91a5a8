/*
 * Exposes task labels from the shared TaskLabelManager instance as arrays sorted by
 * elementPosition, with repeated elementCode values removed. There is one array for personal
 * labels and one for team labels, plus a status count delegated to mapToType.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.goalgo.helper.TaskLabelManager
import com.hp.goalgo.model.entity.TaskLabel

class TaskLabelViewModel2(
    application: Application
) : BaseLoadingViewModel(application) {

    private var repository: TaskLabelManager = TaskLabelManager.getInstance3()

    override fun reload() {
    }

    fun getDistinctLabels(): Array<TaskLabel> {
        // sortedWith is stable and distinctBy keeps the first match, so among labels sharing an
        // elementCode the lowest elementPosition wins; code X at positions 3 and 1 keeps the one
        // at 1.
        return repository.personalLabels
            .sortedWith(LabelComparatorA())
            .distinctBy { it.elementCode }
            .toTypedArray()
    }

    fun getDistinctLabelsSecond(): Array<TaskLabel> {
        return repository.teamLabels
            .sortedWith(LabelComparatorB())
            .distinctBy { it.elementCode }
            .toTypedArray()
    }

    fun getStatusCount(status: Int): Int {
        return repository.mapToType(status)
    }

    private class LabelComparatorA : Comparator<TaskLabel> {
        override fun compare(o1: TaskLabel, o2: TaskLabel): Int {
            return compareValues(o1.elementPosition, o2.elementPosition)
        }
    }

    private class LabelComparatorB : Comparator<TaskLabel> {
        override fun compare(o1: TaskLabel, o2: TaskLabel): Int {
            return compareValues(o1.elementPosition, o2.elementPosition)
        }
    }
}
