/*
 * On any error, reports a default ApprovalTabBadge so badge consumers still receive a value.
 */
package com.hp.approval.viewmodel

import com.hp.approval.model.entity.ApprovalTabBadge

internal class ErrorBadgeFallback(private val onNext: (ApprovalTabBadge) -> Unit) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(ApprovalTabBadge())
    }
}
