/*
 * Calls the success callback when a Unit result arrives and ignores its value.
 */
package com.hp.approval.viewmodel

internal class SuccessInvoker(private val success: () -> Unit) : (Unit?) -> Unit {
    override fun invoke(result: Unit?) {
        success()
    }
}
