/*
 * Ignores whatever result it receives, null included, and simply runs onSuccess once per call.
 */
package com.hp.okr.viewmodel

internal class SuccessActionCallback(
    private val onSuccess: () -> Unit
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        onSuccess()
    }
}
