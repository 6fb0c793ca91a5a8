/*
 * Passes a Boolean result on to the callback, silently dropping null results.
 */
package com.hp.goalgo.viewmodel

internal class BooleanSuccessHandler(
    private val onSuccess: (Boolean) -> Unit,
) : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {
        if (result == null) return
        onSuccess(result)
    }
}
