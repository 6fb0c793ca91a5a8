/*
 * Relays a Throwable unchanged to the error callback given at construction.
 */
package com.hp.goalgo.viewmodel

private class ErrorForwarder(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(value: Throwable) {
        onError(value)
    }
}
