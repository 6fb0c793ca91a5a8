/*
 * Wraps an error callback in a Function1 object that passes each Throwable to onError unchanged.
 */
package com.hp.goalgo.viewmodel

/**
 * Forwarder for Throwable to Unit
 */
private inline fun ThrowableErrorForwarderO(crossinline onError: (Throwable) -> Unit) =
    object : Function1<Throwable, Unit> {
        override fun invoke(t: Throwable) {
            onError(t)
        }
    }
