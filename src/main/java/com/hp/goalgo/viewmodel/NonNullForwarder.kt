/*
 * Forwards a TodayPage to the callback only when it is not null.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.TodayPage

internal class NonNullForwarder(
    private val callback: (TodayPage) -> Unit,
) : (TodayPage?) -> Unit {
    override fun invoke(it: TodayPage?) {
        if (it != null) callback(it)
    }
}
