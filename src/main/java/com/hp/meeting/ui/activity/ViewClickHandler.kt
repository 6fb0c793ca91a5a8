/*
 * Dispatches clicks on the create-meeting screen by comparing the clicked view with the screen's
 * known widgets. Organization clicks load organizations and hand them back to the activity through
 * OrganizationsLoadedCallback. Address clicks need a selected organization first, and the other
 * branches add an item or pick members. A view that matches no branch is ignored.
 */
package com.hp.meeting.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.common.widget.MustableSelectView
import com.hp.core.util2.ToastUtils

internal class ViewClickHandler(val activity: CreateMeetingActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        // Each branch looks up its view again on every click, and the first match wins.
        when (it) {
            activity.findViewById<LinearLayoutCompat>(com.hp.meeting.R.id.llOrganization) -> {
                activity.getViewModelOf().loadOrganizations(
                    OrganizationsLoadedCallback(this)
                )
            }
            activity.findViewById<MustableSelectView>(com.hp.meeting.R.id.llMeetingAddress) -> {
                // Address selection opens only once an organization is selected; otherwise a toast
                // is shown.
                if (activity.getSelectedOrganizationOf() == null) {
                    val message = "请先选择组织哦~"
                    if (message.isNotEmpty()) {
                        ToastUtils.show(activity, message)
                    }
                } else {
                    SelectMeetingAddressActivity.start(

                        activity,
                        activity.getSelectedOrganizationOf()?.id,
                        activity.getMeetingIdOf(),
                        activity.getAddressTimeInfoOf()
                    )
                }
            }
            activity.findViewById<ConstraintLayout>(com.hp.meeting.R.id.clAddItem) -> {
                activity.createMeetingItem(true)
            }
            activity.findViewById<LinearLayoutCompat>(com.hp.meeting.R.id.llScanUser) -> {
                activity.callSelectMembers(it)
            }
            activity.findViewById<LinearLayoutCompat>(com.hp.meeting.R.id.llJoinUser) -> {
                // Join members bind to the activity-level widgets, unlike issue blocks, which use
                // their own inflated view.
                activity.callLoadMembers(
                    activity.findViewById<LinearLayoutCompat>(com.hp.meeting.R.id.llJoinUser),
                    activity.findViewById<com.hp.core.widget.TextImageView>(com.hp.meeting.R.id.ivJoinUserHead),
                    activity.findViewById<TextView>(com.hp.meeting.R.id.tvJoinUserInfo),
                    "选择参与成员"
                )
            }
        }
    }
}
