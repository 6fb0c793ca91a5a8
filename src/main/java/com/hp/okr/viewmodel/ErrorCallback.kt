/*
 * Adapts a Throwable callback so onError always gets an ErrorResponse, converting other throwables
 * through handleThrowable.
 */
package com.hp.okr.viewmodel

import com.hp.core.network.response.ErrorResponse

/**
 * 通用错误回调处理
 */
internal class ErrorCallback(private val onError:(ErrorResponse) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        val error = it as? ErrorResponse ?: ErrorResponse.handleThrowable(it)
        onError(error)
    }
}
