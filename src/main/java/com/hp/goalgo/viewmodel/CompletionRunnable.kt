/*
 * Runs the stored callback and ignores the value it is invoked with.
 */
package com.hp.goalgo.viewmodel

internal class CompletionRunnable(
    private val onSuccess: () -> Unit,
) : (Any?) -> Unit {
    override fun invoke(unused: Any?) {
        onSuccess()
    }
}
