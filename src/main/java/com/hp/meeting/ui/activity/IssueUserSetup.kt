package com.hp.meeting.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat

internal class IssueUserSetup(
    private val view: View,
    private val activity: CreateMeetingActivity,
    private val enableDelete: Boolean,
    private val inlinedView: View
) : (LinearLayoutCompat) -> Unit {
    override fun invoke(it: LinearLayoutCompat) {
        // Looks up the issue-user row, head image and info text under inlinedView, so each inflated issue
        // block binds its own widgets.
        activity.callLoadMembers(
            inlinedView.findViewById<LinearLayoutCompat>(com.hp.meeting.R.id.llIssueUser),
            inlinedView.findViewById<com.hp.core.widget.TextImageView>(com.hp.meeting.R.id.ivIssueUserHead),
            inlinedView.findViewById<TextView>(com.hp.meeting.R.id.tvIssueUserInfo),
            "选择列席成员"
        )
    }
}
