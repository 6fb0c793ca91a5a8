/*
 * Discards the incoming value, null or not, and runs onSuccess with no arguments.
 */
package com.hp.okr.viewmodel

internal class ObjectSuccessRunnable(private val onSuccess: () -> Unit) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        onSuccess()
    }
}
