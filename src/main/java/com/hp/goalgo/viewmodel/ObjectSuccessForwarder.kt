/*
 * Forwards any result, null included, unchanged to the wrapped success callback.
 */
package com.hp.goalgo.viewmodel

private class ObjectSuccessForwarder(private val onSuccess: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onSuccess(value)
    }
}
