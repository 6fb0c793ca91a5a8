/*
 * Adapts a no-argument error callback to Throwable input, ignoring the error.
 */
package com.hp.okr.viewmodel

internal class ThrowableIgnoringErrorAction(private val onError: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = onError()
}
