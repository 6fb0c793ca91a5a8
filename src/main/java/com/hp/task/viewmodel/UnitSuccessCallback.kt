/*
 * Calls the success callback without arguments, whatever value, even null, arrives.
 */
package com.hp.task.viewmodel

internal class UnitSuccessCallback(
    private val onSuccess: () -> Unit
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        onSuccess()
    }
}
