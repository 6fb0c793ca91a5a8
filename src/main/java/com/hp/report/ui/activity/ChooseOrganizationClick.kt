/*
 * Opens the member picker for the report list when the activity has an organization. It passes the
 * current report members and the send list's ids, then replaces the report list with whatever the
 * picker returns.
 */
package com.hp.report.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import com.hp.core.util.ifNotNull
import com.hp.report.R
import com.hp.report.route.ReportNavigator

class ChooseOrganizationClick(
        private val activity: CreateWorkReportActivity) : (AppCompatImageView) -> Unit {
    override fun invoke(p1: AppCompatImageView) {
        activity.ifNotNull(activity.organization, activity.getString(R.string.report_choose_organization)) {
            // Inside run, id is the organization's id, which scopes the picker to that
            // organization's team.
            activity.organization?.run {
                // The result lambda passes the picked members to resetData on the report adapter,
                // so the list ends up holding exactly the returned selection.
                ReportNavigator.selectTeam(
                        activity,
                        id,
                        activity.getString(R.string.report_title_select_member),
                        activity.reportUserAdapter.getMembersWithoutAdd(),
                        // ids of the members picked in the send list
                        activity.sendUserAdapter.getMembersWithoutAdd().map { it.id }
                ) { activity.reportUserAdapter.resetData(it) }
            }
        }
    }
}
