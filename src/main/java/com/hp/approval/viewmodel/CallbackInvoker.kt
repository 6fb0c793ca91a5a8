/*
 * Adapts a no-argument callback to a Unit-result handler and ignores the result.
 */
package com.hp.approval.viewmodel

internal class CallbackInvoker(private val callback: () -> Unit) : (Unit?) -> Unit {
    override fun invoke(result: Unit?) {
        callback()
    }
}
