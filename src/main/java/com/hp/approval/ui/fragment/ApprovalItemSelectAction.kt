/*
 * Reacts to a chosen approval item: posts a list-refresh event, stores the item and its derived
 * types on the fragment, then asks the presenter to confirm it.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.model.entity.ApprovalItem
import com.hp.common.model.entity.UpdateApprovalList
import com.hp.core.rxbus.RxBus

internal class ApprovalItemSelectAction(private val owner: ApprovalDetailFragment) : (ApprovalItem) -> Unit {
    override fun invoke(it: ApprovalItem) {
        RxBus.getInstance().post(UpdateApprovalList())

        owner.setApprovalItem(it)
        // Missing arguments, a missing key or a non-Int value all give null.
        owner.setCustomSourceType(owner.arguments?.run {
            if (containsKey("DISTINGUISH_APPROVAL")) {
                getSerializable("DISTINGUISH_APPROVAL") as? Int
            } else {
                null
            }
        })
        // Listed source types override the type, e.g. 52 gives 7; null or any other value keeps
        // the item's own approvalType.
        owner.setApprovalType(
            when (owner.getCustomSourceType()) {
                6, 50 -> 0
                5 -> 1
                52 -> 7
                540 -> 4
                1020 -> 1
                else -> it.approvalType
            }
        )
        owner.presenter.confirmApproval(
            owner.getApprovalItem().id,
            owner.getApprovalItem().taskKey,
            NoticeActionRunner(this@ApprovalItemSelectAction)
        )
    }
}
