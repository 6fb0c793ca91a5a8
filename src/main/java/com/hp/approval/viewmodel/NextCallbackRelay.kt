/*
 * Runs a no-argument callback for any value and ignores the value itself.
 */
package com.hp.approval.viewmodel

internal class NextCallbackRelay(private val onNext: () -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onNext()
    }
}
