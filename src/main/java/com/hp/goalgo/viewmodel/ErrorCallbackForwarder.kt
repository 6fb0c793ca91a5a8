/*
 * Passes each Throwable unchanged to the wrapped onError callback.
 */
package com.hp.goalgo.viewmodel

/**
 * 错误回调转发。
 */
internal class ErrorCallbackForwarder(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }
}
