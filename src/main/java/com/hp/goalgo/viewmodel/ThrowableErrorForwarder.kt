/*
 * Forwards each Throwable as it is to the error callback supplied at construction.
 */
package com.hp.goalgo.viewmodel

private class ThrowableErrorForwarder(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(value: Throwable) {
        onError(value)
    }
}
