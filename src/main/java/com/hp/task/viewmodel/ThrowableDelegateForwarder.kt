/*
 * Delegates any thrown error, as received, to the stored error handler.
 */
package com.hp.task.viewmodel

internal class ThrowableDelegateForwarder(
    private val onError: (Throwable) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }
}
