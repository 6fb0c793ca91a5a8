/*
 * Ignores the received value, null or not, and runs the callback.
 */
package com.hp.approval.viewmodel

internal class ValueCallbackRelay(private val callback: () -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        callback()
    }
}
