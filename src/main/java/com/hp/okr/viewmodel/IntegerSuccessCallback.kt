/*
 * Passes each nullable Int result unchanged to onSuccess, with null passed through.
 */
package com.hp.okr.viewmodel

internal class IntegerSuccessCallback(
    private val onSuccess: (Int?) -> Unit
) : (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        onSuccess(integer)
    }
}
