/*
 * Discards whatever result it receives and calls the no-argument success callback.
 */
package com.hp.okr.viewmodel

internal class UnitSuccessAdapterB(private val onSuccess: () -> Unit) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        onSuccess()
    }
}
