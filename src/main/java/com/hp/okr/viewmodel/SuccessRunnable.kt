/*
 * Ignores the delivered value and invokes onSuccess, so any result counts as success.
 */
package com.hp.okr.viewmodel

internal class SuccessRunnable(private val onSuccess: () -> Unit) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        onSuccess()
    }
}
