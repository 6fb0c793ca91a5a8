/*
 * Relays any result value, null or not, unchanged to the wrapped callback.
 */
package com.hp.okr.viewmodel

internal class SuccessValueForwarder(private val onSuccess: (Any?) -> Unit) : (Any?) -> Unit {

    override fun invoke(result: Any?) = onSuccess(result)
}
