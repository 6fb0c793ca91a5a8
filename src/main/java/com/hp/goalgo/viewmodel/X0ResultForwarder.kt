/*
 * Wraps a TodayPage? callback in a Function1 object, and a null page is passed through rather than
 * filtered.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.TodayPage

/**
 * Forwarder for TodayPage? to Unit
 */
private inline fun X0ResultForwarder(crossinline callback: (TodayPage?) -> Unit) =
    object : Function1<TodayPage?, Unit> {
        override fun invoke(result: TodayPage?) {
            callback(result)
        }
    }
