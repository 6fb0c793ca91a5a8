/*
 * Builds the tab badge from the main-tab badge, or from a default one when that is null, then sets
 * waitStart to the fetched count and emits the badge.
 */
package com.hp.approval.viewmodel

import com.hp.approval.model.entity.ApprovalMainTabBadge
import com.hp.approval.model.entity.ApprovalTabBadge

internal class WaitStartUpdater(
    private val onNext: (ApprovalTabBadge) -> Unit,
    private val mainTab: ApprovalMainTabBadge?
) : (Int) -> Unit {
    override fun invoke(waitStartNum: Int) {
        ApprovalTabBadge(mainTab ?: ApprovalMainTabBadge()).apply { waitStart = waitStartNum }
            .also { onNext(it) }
    }
}
