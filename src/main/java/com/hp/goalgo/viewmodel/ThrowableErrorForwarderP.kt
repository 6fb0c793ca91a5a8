/*
 * Wraps an error callback in a Function1 object that hands every Throwable straight to onError.
 */
package com.hp.goalgo.viewmodel

/**
 * Forwarder for Throwable to Unit
 */
private inline fun ThrowableErrorForwarderP(crossinline onError: (Throwable) -> Unit) =
    object : Function1<Throwable, Unit> {
        override fun invoke(t: Throwable) {
            onError(t)
        }
    }
