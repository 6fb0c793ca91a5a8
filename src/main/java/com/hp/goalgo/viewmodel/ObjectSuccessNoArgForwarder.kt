/*
 * Ignores the delivered value, null or not, and invokes the wrapped no-argument callback.
 */
package com.hp.goalgo.viewmodel

private class ObjectSuccessNoArgForwarder(private val onSuccess: () -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onSuccess()
    }
}
