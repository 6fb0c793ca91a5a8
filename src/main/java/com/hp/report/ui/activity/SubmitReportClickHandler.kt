/*
 * Builds a NewPlusReport from the existing detail and the current screen state when the submit
 * text is tapped, then hands it to the view model. It reads the project groups, the date text,
 * each content block with its relation tags, the attachments and both member adapters. Checks run
 * in a fixed order and stop with a toast at the first failure. Relations are gathered in the
 * activity's shared relations list, which is cleared for each block. Nothing is submitted when the
 * report time cannot be formatted.
 */
package com.hp.report.ui.activity

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.RelationInfo
import com.hp.common.util.isNullOrEmpty
import com.hp.common.widget.EditTitleView
import com.hp.common.widget.ItemLayout
import com.hp.core.util2.ToastUtils
import com.hp.report.R
import com.hp.report.model.entity.NewPlusReport
import com.hp.report.model.entity.ReportContent
import com.hp.report.model.entity.WorkReportDetail

internal class SubmitReportClickHandler(
    val activity: EditWorkReportActivity,
    val workReportDetail: WorkReportDetail
) : (AppCompatTextView) -> Unit {

    override fun invoke(p1: AppCompatTextView) {
        val newReport = NewPlusReport(workReportDetail)
        val data = activity.projectGroupAdapter.data
        // Names and ids are joined with commas in adapter order; with no groups, these fields keep
        // whatever NewPlusReport(workReportDetail) set.
        if (!data.isNullOrEmpty()) {
            val sbName = StringBuilder()
            val sbId = StringBuilder()
            for (sendProjectGroup in data) {
                sbName.append(sendProjectGroup.subject).append(",")
                sbId.append(sendProjectGroup.id.toString()).append(",")
            }
            // Drop the trailing comma
            newReport.projectGroupIds = sbId.toString().substring(0, sbId.toString().lastIndex)
            newReport.projectGroupName = sbName.toString().substring(0, sbName.toString().lastIndex)
        }

        // Type 5 passes an empty date string instead of reading the text view at index 2 of
        // itemLayout; a null type is formatted as 0.
        val highlightSelectDate =
            if (newReport.type == 5) {
                ""
            } else {
                activity.findViewById<ItemLayout>(R.id.itemLayout).getTextView(2)
                    .text.toString()
            }

        val calendarLong = activity.viewModelOf.formatReportTime(
            highlightSelectDate, newReport.type ?: 0
        )

        // A null result from formatReportTime ends the tap silently, with no toast and no submit.
        if (calendarLong != null) {
            newReport.reportTime = calendarLong

            val reportContentModel = ArrayList<ReportContent>()
            val llReportContent = activity.findViewById<LinearLayoutCompat>(R.id.llReportContent)
            for (index in 0 until llReportContent.childCount) {
                // Children that are not an EditTitleView, or whose tag is not a ReportContent, are
                // skipped.
                val child = llReportContent.getChildAt(index) as? EditTitleView ?: continue
                val reportContent = child.tag as? ReportContent ?: continue
                // relations lives on the activity and is reused for every block, so it is cleared
                // here and copied with toList below; without that copy every block would hold the
                // same list.
                activity.relations.clear()
                val childContainer = child.linearLayout
                val lastIndex = childContainer.childCount - 1
                // When the block has no children, lastIndex is -1 and the range is empty.
                for (i in 0..lastIndex) {
                    val relation = childContainer.getChildAt(i).tag as? RelationInfo ?: continue
                    relation.relationId = relation.relationId
                    activity.relations.add(relation)
                }

                var reportText = child.editText
                // A required block fails only when its text is blank and it also has no relations;
                // either one is enough to pass.
                if (reportContent.required == 1 && reportText.isNullOrBlank() && activity.relations.isEmpty()) {
                    showToast(reportContent.configTitle + activity.getString(R.string.report_can_not_be_blank))
                    return
                }

                if (reportContent.contentImage?.isNotEmpty() == true) {
                    // Text "done" becomes "<p>done</p>" followed by the contentImage value.
                    reportText = "<p>$reportText</p>" + reportContent.contentImage
                }

                reportContentModel.add(
                    ReportContent(
                        reportContent.required,
                        reportContent.reportId,
                        reportContent.configId,
                        reportText,
                        reportContent.configTitle,
                        activity.relations.toList(),
                        reportContent.relationTask
                    )
                )
            }
            newReport.contentModels = reportContentModel
            newReport.attach = activity.selectFileFragment.getSelectedFileList()

            val workReportUserModels = ArrayList<NewPlusReport.UserModel>()
            val copyToList = ArrayList<NewPlusReport.UserModel>()
            activity.reportUserAdapter.data.forEach {
                workReportUserModels.add(NewPlusReport.UserModel(it.id, it.userName))
            }

            activity.copyUserAdapter.data.forEach {
                copyToList.add(NewPlusReport.UserModel(it.id, it.userName))
            }
            // At least one report-to member or one project group is required; copy members do not
            // count.
            if (workReportUserModels.isNullOrEmpty() && activity.projectGroupAdapter.data.isEmpty()) {
                showToast(activity.getString(R.string.report_report_to_and_send_to_the_project_team_must_choose_one))
                return
            } else {
                newReport.workReportUserModels = workReportUserModels
            }
            // Submission also stops when the built report does not differ from the original detail
            // and the activity reports no edited content.
            if (!newReport.haveChanged(workReportDetail) && !activity.isContentChanged()) {
                showToast("没有修改过内容，请修改后提交")
                return
            }
            // An empty copy list leaves copyUserModels as the constructor set it.
            if (!copyToList.isNullOrEmpty()) {
                newReport.copyUserModels = copyToList
            }
            // ReportDetailSaveCallback receives both this handler and the built report for the
            // submit result.
            activity.viewModelOf.submitWorkReport(
                newReport, ReportDetailSaveCallback(this, newReport)
            )
        }

    }

    // Shows the text only when there is something to show
    private fun showToast(text: CharSequence?) {
        if (text != null && text.isNotEmpty()) {
            ToastUtils.show(activity, text)
        }
    }

}
