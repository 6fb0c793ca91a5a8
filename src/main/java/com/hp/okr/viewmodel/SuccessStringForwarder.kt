/*
 * Forwards each nullable string result unchanged to the wrapped success callback.
 */
package com.hp.okr.viewmodel

internal class SuccessStringForwarder(private val onSuccess: (String?) -> Unit) : (String?) -> Unit {

    override fun invoke(result: String?) = onSuccess(result)
}
