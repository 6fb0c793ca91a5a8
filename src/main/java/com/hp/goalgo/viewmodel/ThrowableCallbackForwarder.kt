/*
 * Hands the received Throwable unchanged to the wrapped error callback.
 */
package com.hp.goalgo.viewmodel

private class ThrowableCallbackForwarder(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(value: Throwable) {
        onError(value)
    }
}
