/*
 * Orders items by their EnterpriseTree type. Any element that is not an EnterpriseTree makes the
 * cast throw ClassCastException.
 */
package com.hp.goalgo.ui.main

import com.hp.common.model.entity.EnterpriseTree

/**
 * 企业树筛选排序
 */
internal class EnterpriseTreeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as EnterpriseTree).type,
            (o2 as EnterpriseTree).type)
    }
}
