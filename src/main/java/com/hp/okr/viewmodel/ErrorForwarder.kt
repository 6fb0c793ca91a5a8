/*
 * Passes each Throwable it receives, unchanged, to the wrapped onError callback.
 */
package com.hp.okr.viewmodel

internal class ErrorForwarder(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onError(it)
    }
}
