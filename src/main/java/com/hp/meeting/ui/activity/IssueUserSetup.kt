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
        // Looks up the issue-user row, head image and info text under view, so each inflated issue
        // block binds its own widgets.
        activity.callLoadMembers(
            view.findViewById<LinearLayoutCompat>(com.hp.meeting.R.id.llIssueUser),
            view.findViewById<com.hp.core.widget.TextImageView>(com.hp.meeting.R.id.ivIssueUserHead),
            view.findViewById<TextView>(com.hp.meeting.R.id.tvIssueUserInfo),
            "选择列席成员"
        )
    }
}
