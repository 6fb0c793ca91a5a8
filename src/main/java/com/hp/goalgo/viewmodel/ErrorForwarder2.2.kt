/*
 * Passes every received throwable unchanged to the stored error callback.
 */
package com.hp.goalgo.viewmodel

internal class ErrorForwarder2(
    private val onError: (Throwable) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        onError(e)
    }
}
