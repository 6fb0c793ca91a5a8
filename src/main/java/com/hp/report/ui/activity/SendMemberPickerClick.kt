/*
 * Opens the member picker for the send list when the activity has an organization. It passes the
 * current send members and the report list's ids, then replaces the send list with the picker's
 * result.
 */
package com.hp.report.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import com.hp.core.util.ifNotNull
import com.hp.report.R
import com.hp.report.route.ReportNavigator

class SendMemberPickerClick(
        private val activity: CreateWorkReportActivity) : (AppCompatImageView) -> Unit {
    override fun invoke(p1: AppCompatImageView) {
        activity.ifNotNull(activity.organization, activity.getString(R.string.report_choose_organization)) {
            // Inside run, id is the organization's id, which scopes the picker to that
            // organization's team.
            activity.organization?.run {
                // Mirrors the report-member picker with the two adapters swapped. Each list's ids
                // go to the picker for the other list.
                ReportNavigator.selectTeam(
                        activity,
                        id,
                        activity.getString(R.string.report_title_select_send_member),
                        activity.sendUserAdapter.getMembersWithoutAdd(),
                        // ids of the members picked in the report list
                        activity.reportUserAdapter.getMembersWithoutAdd().map { it.id }
                ) { activity.sendUserAdapter.resetData(it) }
            }
        }
    }
}
