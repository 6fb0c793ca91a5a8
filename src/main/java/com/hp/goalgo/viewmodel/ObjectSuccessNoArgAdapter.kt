/*
 * Runs a no-argument callback on success and discards whatever value is delivered.
 */
package com.hp.goalgo.viewmodel

private class ObjectSuccessNoArgAdapter(private val onSuccess: () -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onSuccess()
    }
}
