/*
 * Handles taps on a trigger row by opening the approval detail screen for the approval id the row
 * was built with, passing the activity and a new ApprovalItem that holds only that id.
 */
package com.hp.approval.ui.activity

import android.view.View
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.ui.fragment.ApprovalDetailFragment

internal class TriggerInfoClickListener(
    val approvalId: Long,
    private val view: View,
    private val activity: TriggerApprovalActivity,
    private val triggerInfo: ApprovalDetail.TriggerInfo
) : View.OnClickListener {

    override fun onClick(v: View) {
        val approvalItem = ApprovalItem(approvalId)
        ApprovalDetailFragment.start(
            activity,
            -1,
            approvalItem,
            false
        )
    }

}
