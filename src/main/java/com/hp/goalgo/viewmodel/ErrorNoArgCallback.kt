/*
 * Discards the Throwable and invokes the no-argument onError callback.
 */
package com.hp.goalgo.viewmodel

/**
 * 将无参错误回调包装为 (Throwable) -> Unit。
 */
internal class ErrorNoArgCallback(private val onError: () -> Unit) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError()
    }
}
