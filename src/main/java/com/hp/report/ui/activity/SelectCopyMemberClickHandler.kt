/*
 * Handles a tap on the copy-member image. It sorts the members now in the activity's copy list by
 * whether the activity's copyUsers contains them, collects member ids, and opens
 * ReportNavigator.selectTeam with that split. The picked members come back through
 * SelectCopyMemberResultCallback, which reaches the activity through this handler's public
 * activity field.
 */
package com.hp.report.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import com.hp.common.model.entity.OrganizationMember
import com.hp.report.R
import com.hp.report.model.entity.WorkReportDetail
import com.hp.report.route.ReportNavigator
import java.util.ArrayList

internal class SelectCopyMemberClickHandler(
    val activity: EditWorkReportActivity,
    private val workReportDetail: WorkReportDetail
) : (AppCompatImageView) -> Unit {

    override fun invoke(p1: AppCompatImageView) {
        // A null belongId returns before any list is built or the picker is opened.
        val belongId = workReportDetail.belongId?.toLong() ?: return
        val title = activity.getString(R.string.report_title_select_send_member)
        val alreadyChecked = ArrayList<OrganizationMember>()
        val defaultCheckedList = ArrayList<Long>()
        // Ids of every report-to member go into the id list first, ahead of the ids of copy
        // members that copyUsers contains.
        activity.reportUserAdapter.data.forEach { it ->
            defaultCheckedList.add(it.id)
        }
        for (organizationMember in activity.copyUserAdapter.data) {
            if (activity.copyUsers.contains(organizationMember)) {
                defaultCheckedList.add(organizationMember.id)
            } else {
                alreadyChecked.add(organizationMember)
            }
        }
        ReportNavigator.selectTeam(
            activity,
            belongId,
            title,
            alreadyChecked,
            defaultCheckedList,
            SelectCopyMemberResultCallback(this)
        )
    }

}
