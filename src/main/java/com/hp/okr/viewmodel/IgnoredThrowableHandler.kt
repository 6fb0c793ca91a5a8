/*
 * Singleton Throwable handler that does nothing, so received errors are silently dropped.
 */
package com.hp.okr.viewmodel

internal object IgnoredThrowableHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
    }
}
