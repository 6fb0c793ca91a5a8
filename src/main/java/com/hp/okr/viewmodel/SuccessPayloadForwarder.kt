/*
 * Wraps a callback and hands it every payload unchanged, null included.
 */
package com.hp.okr.viewmodel

internal class SuccessPayloadForwarder(private val onSuccess: (Any?) -> Unit) : (Any?) -> Unit {

    override fun invoke(payload: Any?) = onSuccess(payload)
}
