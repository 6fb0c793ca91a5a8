/*
 * Runs a no-argument callback whenever any value arrives, null included.
 */
package com.hp.approval.viewmodel

internal class ValueCallbackNotifier(private val callback: () -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        callback()
    }
}
