/*
 * Splits an AccountEffective2 result: null calls the failure callback, and any non-null result
 * goes to onSuccess.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.AccountEffective2

internal class EntityResultHandler(
    private val onSuccess: (AccountEffective2) -> Unit,
    private val failure: () -> Unit,
) : (AccountEffective2?) -> Unit {
    override fun invoke(result: AccountEffective2?) {
        if (result == null) {
            failure()
            return
        }
        onSuccess(result)
    }
}
