/*
 * Converts any throwable to an ErrorResponse, reusing it if it already is one. It calls failure
 * for one error code only, and every other error is ignored.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.network.response.ErrorResponse

internal class ErrorCodeHandler(
    private val failure: () -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val err: ErrorResponse = if (error is ErrorResponse) error else ErrorResponse.handleThrowable(error)
        // Only error code 5000 triggers the failure callback
        if (err.code == 5000) {
            failure()
        }
    }
}
