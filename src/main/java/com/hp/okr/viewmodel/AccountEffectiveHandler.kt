/*
 * Routes a nullable AccountEffective result: a non-null value goes to onSuccess, and null triggers
 * the failure callback instead.
 */
package com.hp.okr.viewmodel

import com.hp.okr.model.entity.AccountEffective

internal class AccountEffectiveHandler(private val onSuccess: (AccountEffective) -> Unit, private val failure: () -> Unit) : Function1<AccountEffective?, Unit> {
    override fun invoke(effective: AccountEffective?) {
        if (effective != null) onSuccess(effective) else failure()
    }
}
