/*
 * Opens the project group picker for the activity's organization, seeded with the groups already
 * listed. It rebuilds the group list from the returned selection.
 */
package com.hp.report.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import com.hp.core.util.ifNotNull
import com.hp.report.R
import com.hp.report.route.ReportNavigator

class ProjectGroupClick(
        private val activity: CreateWorkReportActivity) : (AppCompatImageView) -> Unit {
    override fun invoke(p1: AppCompatImageView) {
        activity.ifNotNull(activity.organization, activity.getString(R.string.report_choose_organization)) {
            activity.organization?.run {
                // The current groups exclude the add entry, and resetWithAddButton puts the button
                // back when the picked list is copied into a mutable list.
                ReportNavigator.sendProjectGroup(
                        activity,
                        id,
                        activity.projectGroupAdapter.getGroupsWithoutAdd()
                ) { activity.projectGroupAdapter.resetWithAddButton(it.toMutableList()) }

            }
        }
    }
}
