/*
 * Adapts a no-argument success callback by dropping the incoming result.
 */
package com.hp.okr.viewmodel

internal class SuccessNoArgRunner(private val onSuccess: () -> Unit) : (Any?) -> Unit {

    override fun invoke(result: Any?) = onSuccess()
}
