/*
 * Compares two values by elementPosition, after casting both to TaskLabel.
 */
package com.hp.okr.viewmodel

import com.hp.okr.model.entity.TaskLabel

class ByPositionComparatorB<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as TaskLabel).elementPosition, (b as TaskLabel).elementPosition)
}
