/*
 * Hands the possibly null UnReceivePage straight to the callback without changing it.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.UnReceivePage

internal class ResultForwarder(
    private val callback: (UnReceivePage?) -> Unit,
) : (UnReceivePage?) -> Unit {
    override fun invoke(page: UnReceivePage?) {
        callback(page)
    }
}
