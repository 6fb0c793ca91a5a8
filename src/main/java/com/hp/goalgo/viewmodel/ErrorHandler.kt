/*
 * Hands each throwable straight to the stored onError callback, adding nothing.
 */
package com.hp.goalgo.viewmodel

internal class ErrorHandler(
    private val onError: (Throwable) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        onError(error)
    }
}
