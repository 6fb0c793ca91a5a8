/*
 * Passes each error it receives unchanged to the wrapped error callback.
 */
package com.hp.task.viewmodel

internal class ThrowableCallbackForwarder(
    private val onError: (Throwable) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }
}
