/*
 * Forwards any result, null included, unchanged to the wrapped callback.
 */
package com.hp.task.viewmodel

internal class ObjectResultForwarder(
    private val onSuccess: (Any?) -> Unit
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        onSuccess(value)
    }
}
