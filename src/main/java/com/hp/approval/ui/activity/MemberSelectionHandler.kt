/*
 * Keeps the approval-method controls of StartApprovalActivity in step with the members picked in a
 * SelectMemberView. With two or more members it reveals the trProcessType radio and caps the
 * tvSelectUserNumber count at the member count. With fewer members it resets to a single approver.
 * Every view is looked up by id on each call, so the handler keeps no state of its own.
 */
package com.hp.approval.ui.activity

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.approval.R
import com.hp.approval.widget.TwoRadioView
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.widget.SelectMemberView
import androidx.core.view.isGone
import com.hp.core.util.hide
import com.hp.core.util.show

/**
 * 封装 handleCustomApproval 中 SelectMemberView 的成员选择回调逻辑。
 */
class MemberSelectionHandler(
    private val memberView: SelectMemberView,
    private val activity: StartApprovalActivity
) : (List<OrganizationMember>?) -> Unit {

    override fun invoke(members: List<OrganizationMember>?) {
        // The visibility check means labels and the listener are set only when the radio is
        // hidden, and it is shown right afterwards.
        if (members != null && members.size > 1) {
            if (activity.findViewById<TwoRadioView>(R.id.trProcessType).isGone) {
                show(activity.findViewById<TwoRadioView>(R.id.trProcessType))
                activity.findViewById<TwoRadioView>(R.id.trProcessType).bindData(
                    "审批方式",
                    "依次审批",
                    "同时审批"
                )
                // A checked state of true shows the count row and turns memberView's edit mode on,
                // and false hides the row and turns edit mode off, so the two always change
                // together.
                activity.findViewById<TwoRadioView>(R.id.trProcessType).setOnCheckChangedListener { tab ->
                    if (tab) {
                        show(activity.findViewById<LinearLayoutCompat>(R.id.llSelectUserNumber))
                        memberView.setEditMode(true, true)
                    } else {
                        hide(activity.findViewById<LinearLayoutCompat>(R.id.llSelectUserNumber))
                        memberView.setEditMode(false, true)
                    }
                }
            }
            // tvSelectUserNumber must hold an integer string for toInt to succeed. The count only
            // ever shrinks here: text 5 with 3 members becomes 3, while text 2 with 3 members
            // stays 2.
            if (members.size < activity.findViewById<AppCompatTextView>(R.id.tvSelectUserNumber).text.toString().toInt()) {
                activity.findViewById<AppCompatTextView>(R.id.tvSelectUserNumber).text =
                    members.size.toString()
            }
        } else {
            // Null, empty or single selection resets the count to 1, hides the radio and shows the
            // count row.
            activity.findViewById<AppCompatTextView>(R.id.tvSelectUserNumber).text = "1"
            hide(activity.findViewById<TwoRadioView>(R.id.trProcessType))
            show(activity.findViewById<LinearLayoutCompat>(R.id.llSelectUserNumber))
        }
    }
}
