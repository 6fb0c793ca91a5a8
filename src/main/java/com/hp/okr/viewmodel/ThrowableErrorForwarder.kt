/*
 * Relays every error, as received, to the wrapped error handler.
 */
package com.hp.okr.viewmodel

internal class ThrowableErrorForwarder(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) = onError(error)
}
