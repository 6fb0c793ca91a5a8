/*
 * Orders task labels by ascending elementPosition; compareValues places null positions first.
 */
package com.hp.okr.helper

import com.hp.okr.model.entity.TaskLabel

class LabelPositionComparator : Comparator<TaskLabel> {
    override fun compare(o1: TaskLabel, o2: TaskLabel) = compareValues(o1.elementPosition, o2.elementPosition)
}
