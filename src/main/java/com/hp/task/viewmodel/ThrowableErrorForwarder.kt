/*
 * Forwards a received throwable directly to the error callback it wraps.
 */
package com.hp.task.viewmodel

internal class ThrowableErrorForwarder(
    private val onError: (Throwable) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }
}
