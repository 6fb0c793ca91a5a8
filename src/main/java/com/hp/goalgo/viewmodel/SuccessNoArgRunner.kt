/*
 * Drops the delivered value and runs the wrapped no-argument success callback.
 */
package com.hp.goalgo.viewmodel

private class SuccessNoArgRunner(private val onSuccess: () -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onSuccess()
    }
}
