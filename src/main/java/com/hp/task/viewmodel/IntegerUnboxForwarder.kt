/*
 * Passes a non-null integer to the callback; null values are dropped.
 */
package com.hp.task.viewmodel

internal class IntegerUnboxForwarder(
    private val onSuccess: (Int) -> Unit
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        value?.let { onSuccess(it) }
    }
}
