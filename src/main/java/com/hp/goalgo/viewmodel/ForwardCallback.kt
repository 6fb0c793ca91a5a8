/*
 * Passes a TodayPage, including null, through to the callback unchanged.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.TodayPage

internal class ForwardCallback(
    private val callback: (TodayPage?) -> Unit,
) : (TodayPage?) -> Unit {
    override fun invoke(it: TodayPage?) {
        callback(it)
    }
}
