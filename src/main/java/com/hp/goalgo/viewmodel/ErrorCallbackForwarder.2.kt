/*
 * Hands each received Throwable straight to the wrapped error callback.
 */
package com.hp.goalgo.viewmodel

private class ErrorCallbackForwarder(private val onError: (Throwable) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(value: Throwable) {
        onError(value)
    }
}
