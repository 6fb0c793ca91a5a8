/*
 * Adapts a nullable Boolean result, forwarding it to onSuccess only when it is non-null.
 */
package com.hp.okr.viewmodel

internal class BooleanSuccessCallback(
    private val onSuccess: (Boolean) -> Unit
) : (Boolean?) -> Unit {
    override fun invoke(b: Boolean?) {
        b?.let(onSuccess)
    }
}
