/*
 * Calls the no-argument success callback for any value and ignores what was received.
 */
package com.hp.okr.viewmodel

internal class ObjectSuccessCallback(private val onSuccess: () -> Unit) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        onSuccess()
    }
}
