/*
 * Turns any Throwable into a call to onError, discarding the error itself.
 */
package com.hp.okr.viewmodel

internal class ErrorCallback(
    private val onError: () -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onError()
    }
}
