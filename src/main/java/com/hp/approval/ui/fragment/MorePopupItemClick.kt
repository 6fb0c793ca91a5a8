/*
 * Maps a label chosen in the more-options popup to a fragment action by comparing it with
 * localized strings, then dismisses the popup.
 */
package com.hp.approval.ui.fragment

import android.view.View
import com.hp.approval.R
import com.hp.common.ui.ListPopup

internal class MorePopupItemClick(
    private val pop: ListPopup,
    private val fragment: ApprovalDetailFragment,
    private val view: View
) : Function1<String, Unit> {
    override fun invoke(item: String) {
        // A label matching none of the three strings triggers no action, but the popup is still
        // dismissed.
        when (item) {
            fragment.getString(R.string.approval_deal_later) -> {
                fragment.triggerDealLater()
            }
            fragment.getString(R.string.approval_rollback) -> {
                // Rollback is sent as an opinion with a fixed title and the anchor view.
                fragment.submitOpinionBridge("审批回退", view)
            }
            fragment.getString(R.string.approval_add_node) -> {
                fragment.startAddNodeBridge()
            }
        }
        pop.dismiss()
    }
}
