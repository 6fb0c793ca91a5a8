/*
 * Runs the stored callback, discarding whatever value is delivered.
 */
package com.hp.goalgo.viewmodel

internal class ActionCompleteNotifier(
    private val onSuccess: () -> Unit,
) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        onSuccess()
    }
}
