/*
 * Function object that hands each Throwable straight to the wrapped handler.
 */
package com.hp.goalgo.viewmodel

internal class ErrorForwarder3(
    private val onError: (Throwable) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        onError.invoke(error)
    }
}
