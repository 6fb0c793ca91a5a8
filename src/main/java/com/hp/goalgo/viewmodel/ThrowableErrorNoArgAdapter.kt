/*
 * Reacts to a Throwable by running a no-argument callback, discarding the error itself.
 */
package com.hp.goalgo.viewmodel

private class ThrowableErrorNoArgAdapter(private val error: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(value: Throwable) {
        error()
    }
}
