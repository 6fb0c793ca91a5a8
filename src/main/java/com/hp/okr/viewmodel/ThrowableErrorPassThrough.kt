/*
 * Delegates Throwable handling directly to onError and hands over the same exception object.
 */
package com.hp.okr.viewmodel

internal class ThrowableErrorPassThrough(private val onError: (Throwable) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }
}
