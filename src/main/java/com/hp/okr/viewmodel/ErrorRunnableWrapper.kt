/*
 * Invokes the parameterless error callback whenever a Throwable arrives and ignores its details.
 */
package com.hp.okr.viewmodel

internal class ErrorRunnableWrapper(private val error: () -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        error()
    }
}
