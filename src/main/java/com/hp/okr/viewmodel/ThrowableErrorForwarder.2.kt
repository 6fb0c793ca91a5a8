/*
 * Passes each received Throwable unchanged to the wrapped onError callback.
 */
package com.hp.okr.viewmodel

internal class ThrowableErrorForwarder(private val onError: (Throwable) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }
}
