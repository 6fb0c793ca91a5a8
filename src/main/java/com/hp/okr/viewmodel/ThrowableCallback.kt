/*
 * Passes each Throwable unchanged to onError so the handler can inspect it.
 */
package com.hp.okr.viewmodel

internal class ThrowableCallback(
    private val onError: (Throwable) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onError(it)
    }
}
