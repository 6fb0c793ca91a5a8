/*
 * Chains badge loading: once the main-tab badge arrives, it fetches the approval count and hands
 * both to WaitStartUpdater, which emits the combined badge.
 */
package com.hp.approval.viewmodel

import com.hp.approval.model.entity.ApprovalMainTabBadge
import com.hp.approval.model.entity.ApprovalTabBadge

internal class MainTabBadgeHandler(
    private val viewModel: ApprovalViewModel,
    private val onNext: (ApprovalTabBadge) -> Unit
) : (ApprovalMainTabBadge?) -> Unit {
    override fun invoke(mainTab: ApprovalMainTabBadge?) {
        viewModel.fetchApprovalCount(WaitStartUpdater(onNext, mainTab))
    }
}
