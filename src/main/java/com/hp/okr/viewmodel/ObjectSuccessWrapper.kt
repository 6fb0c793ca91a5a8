/*
 * Adapts onSuccess to a one-argument handler whose argument is always ignored.
 */
package com.hp.okr.viewmodel

internal class ObjectSuccessWrapper(private val onSuccess: () -> Unit) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        onSuccess()
    }
}
