/*
 * Passes each Throwable unchanged to the wrapped error callback.
 */
package com.hp.okr.viewmodel

internal class ThrowableCallbackAdapter(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = onError(error)
}
