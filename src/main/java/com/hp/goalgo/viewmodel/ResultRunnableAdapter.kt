/*
 * Ignores the result value and runs the no-argument onSuccess.
 */
package com.hp.goalgo.viewmodel

internal class ResultRunnableAdapter(private val onSuccess: () -> Unit) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        onSuccess()
    }
}
