/*
 * Discards whatever result arrives and runs the stored success action.
 */
package com.hp.task.viewmodel

internal class UnitResultForwarder(
    private val success: () -> Unit
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        success()
    }
}
