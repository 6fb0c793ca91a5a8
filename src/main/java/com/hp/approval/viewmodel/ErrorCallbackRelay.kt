/*
 * Runs the given callback on any error and discards the throwable.
 */
package com.hp.approval.viewmodel

internal class ErrorCallbackRelay(private val callback: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback()
    }
}
