/*
 * Adapts an Int? callback into a Function1 object, and null results reach the callback unfiltered.
 */
package com.hp.goalgo.viewmodel

/**
 * Forwarder for Int? result
 */
private inline fun IntegerForwarder(crossinline onSuccess: (Int?) -> Unit) =
    object : Function1<Int?, Unit> {
        override fun invoke(result: Int?) {
            onSuccess(result)
        }
    }
