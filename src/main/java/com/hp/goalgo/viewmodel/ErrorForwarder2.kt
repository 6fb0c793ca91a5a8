/*
 * Hands every Throwable straight to the onError function given at construction.
 */
package com.hp.goalgo.viewmodel

/**
 * 将错误转发到外部回调。
 */
internal class ErrorForwarder2(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }
}
