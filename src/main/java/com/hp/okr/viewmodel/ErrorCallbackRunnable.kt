/*
 * Runs the no-argument error callback for any Throwable and discards the throwable itself.
 */
package com.hp.okr.viewmodel

internal class ErrorCallbackRunnable(private val onError: () -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        onError()
    }
}
