/*
 * Calls the stored callback and discards the argument it was given.
 */
package com.hp.goalgo.viewmodel

internal class SuccessRunnable(
    private val onSuccess: () -> Unit,
) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        onSuccess()
    }
}
