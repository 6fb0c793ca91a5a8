/*
 * Ignores the received value and just calls the no-argument success callback.
 */
package com.hp.task.viewmodel

internal class UnitCallbackForwarder(
    private val onSuccess: () -> Unit
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        onSuccess()
    }
}
