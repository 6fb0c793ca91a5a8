/*
 * Relays any value, null included, to the success callback unchanged.
 */
package com.hp.task.viewmodel

internal class ObjectSuccessForwarder(
    private val onSuccess: (Any?) -> Unit
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        onSuccess(value)
    }
}
