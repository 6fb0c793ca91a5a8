/*
 * Passes each result, null included, straight through to the wrapped callback.
 */
package com.hp.okr.viewmodel

internal class SuccessObjectForwarder(private val onSuccess: (Any?) -> Unit) : (Any?) -> Unit {

    override fun invoke(result: Any?) = onSuccess(result)
}
