/*
 * Opens the project group picker from an icon tap and writes the picked groups back into the
 * activity's project group adapter.
 */
package com.hp.report.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import com.hp.report.model.entity.WorkReportDetail
import com.hp.report.route.ReportNavigator

/** 点击图标时打开项目组选择，并将选择结果回填到项目组适配器。 */
internal class ProjectGroupPicker(
        private val activity: EditWorkReportActivity,
        private val workReportDetail: WorkReportDetail
) : (AppCompatImageView) -> Unit {

    override fun invoke(it: AppCompatImageView) {
        // The groups currently in the adapter are handed over with the add entry filtered out,
        // together with the report's owner id.
        ReportNavigator.sendProjectGroup(activity,workReportDetail.belongId,  activity.projectGroupAdapter.getGroupsWithoutAdd()) {
            // Inside this lambda it is the picker's result, not the tapped image view.
            activity.projectGroupAdapter.replaceGroups(it)
        }
    }
}
