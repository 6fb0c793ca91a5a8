/*
 * Forwards the count, including null, to the success callback unchanged.
 */
package com.hp.goalgo.viewmodel

internal class IntegerSuccessHandler(
    private val onSuccess: (Int?) -> Unit,
) : (Int?) -> Unit {
    override fun invoke(count: Int?) {
        onSuccess(count)
    }
}
