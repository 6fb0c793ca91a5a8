package com.hp.goalgo.viewmodel

/**
 * Forwarder for Throwable to Unit (error callback)
 */
private inline fun ThrowableErrorForwarder2(crossinline onError: (Throwable) -> Unit) =
    object : Function1<Throwable, Unit> {
        // The throwable reaches onError unchanged. This wrapper adds no logging or filtering.
        override fun invoke(t: Throwable) {
            onError(t)
        }
    }
