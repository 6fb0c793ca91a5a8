/*
 * Stateless singleton that swallows every Throwable it receives without any side effect.
 */
package com.hp.okr.viewmodel

internal object SilentThrowableHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
    }
}
