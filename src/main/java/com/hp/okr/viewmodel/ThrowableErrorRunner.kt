/*
 * Runs a no-argument error callback, discarding the Throwable it receives.
 */
package com.hp.okr.viewmodel

internal class ThrowableErrorRunner(private val onError: () -> Unit) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) = onError()
}
