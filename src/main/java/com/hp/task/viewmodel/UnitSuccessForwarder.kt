/*
 * Runs the success action on any value, dropping the value itself.
 */
package com.hp.task.viewmodel

internal class UnitSuccessForwarder(
    private val success: () -> Unit
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        success()
    }
}
