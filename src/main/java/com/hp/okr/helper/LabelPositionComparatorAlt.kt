/*
 * Same ordering as LabelPositionComparator: ascending elementPosition, with any null position
 * sorting first.
 */
package com.hp.okr.helper

import com.hp.okr.model.entity.TaskLabel

class LabelPositionComparatorAlt : Comparator<TaskLabel> {
    override fun compare(o1: TaskLabel, o2: TaskLabel) = compareValues(o1.elementPosition, o2.elementPosition)
}
