package com.hp.okr.viewmodel

import com.hp.core.network.response.ErrorResponse

/**
 * Any throwable is first turned into an ErrorResponse so that its code can be checked.
 */
internal class ErrorCodeHandler(private val failure: () -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        // Only error code 5000 is reported as a failure; other errors are ignored.
        val errorResponse = throwable as? ErrorResponse ?: ErrorResponse.handleThrowable(throwable)
        if (errorResponse.code == 5000) {
            failure()
        }
    }
}
