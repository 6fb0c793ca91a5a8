/*
 * Wraps a (Throwable) -> Unit callback as a Function1 and forwards each error to it.
 */
package com.hp.okr.viewmodel

internal class ThrowableErrorWrapper(private val onError: (Throwable) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }
}
