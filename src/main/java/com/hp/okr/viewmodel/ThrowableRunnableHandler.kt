/*
 * Lets a no-argument error callback serve as a Throwable handler; the error is discarded.
 */
package com.hp.okr.viewmodel

internal class ThrowableRunnableHandler(private val onError: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = onError()
}
