/*
 * Builds a NewPlusReport from the report-creation screen and submits it through the activity's
 * view model. Data is gathered in a fixed order: project groups, report type and organization,
 * report time, one ReportContent per template-tagged EditTitleView, attachments, then recipients
 * and copy recipients. Several checks end the call early without submitting: a missing
 * organization, a null report time, an empty required section, or no report recipient. Each of
 * these shows a toast, except the null report time. The submit call receives a
 * ReportDetailCallback built from the same activity and report.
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
import com.hp.report.model.entity.ReportTemplate

internal class SubmitReportAction(private val activity: CreateWorkReportActivity) : (AppCompatTextView?) -> Unit {

  override fun invoke(it: AppCompatTextView?) {
    val reportDetail = NewPlusReport()
    //页面关联的 项目组
    val projectGroups = activity.projectGroupAdapterOf.getGroupsWithoutAdd()
    if (!projectGroups.isNullOrEmpty()) {
      // Names and ids are joined with commas, and the trailing comma is dropped by keeping
      // everything before lastIndex. For example, ids 3 and 7 give "3,7," and then "3,7".
      val stringName = StringBuilder()
      val stringIds = StringBuilder()
      for (group in projectGroups) {
        stringName.append(group.subject).append(",")
        stringIds.append(group.id.toString()).append(",")
      }
      reportDetail.projectGroupIds =
        stringIds.toString().substring(0, stringIds.toString().lastIndex)
      reportDetail.projectGroupName =
        stringName.toString().substring(0, stringName.toString().lastIndex)
    }

    reportDetail.type = activity.reportTypeIdOf
    val organization = activity.organizationOf
    if (organization != null) {
      reportDetail.belongId = organization.id
      reportDetail.belongName = organization.name
      reportDetail.belongType = organization.type

      // Type 5 reports read no end time from the item layout; every other type uses the text of
      // itemLayout's text view at index 2.
      val entTime = if (reportDetail.type != 5) {
        activity.findViewById<ItemLayout>(R.id.itemLayout).getTextView(2).text.toString()
      } else {
        ""
      }
      // A null result ends the submission without any message.
      val reportTime = activity.viewModelOf.formatReportTime(entTime, activity.reportTypeIdOf)
      if (reportTime != null) {
        reportDetail.reportTime = reportTime
        reportDetail.templateId = activity.reportTypeOf?.templateId
        val contentModels = ArrayList<ReportContent>()
        val llReportContent = activity.findViewById<LinearLayoutCompat>(R.id.llReportContent)
        (0 until llReportContent.childCount).forEach { index ->
          (llReportContent.getChildAt(index) as? EditTitleView)?.let { titleView ->
            (titleView.tag as? ReportTemplate)?.let { template ->
              //先清理再重试往关联列表添加
              activity.relationsOf.clear()
              val ll = titleView.linearLayout
              //收集关联信息
              (0..(ll.childCount - 1)).forEach {
                val sub = ll.getChildAt(it)
                (sub.tag as? RelationInfo)?.run {
                  activity.relationsOf.add(this)
                }
              }
              var writing = titleView.editText
              // A required section (required == 1) fails only when it has neither text nor
              // relations; either one is enough to pass.
              if (template.required == 1 && (writing.isNullOrBlank() && activity.relationsOf.isEmpty())) {
                val msg = template.title + activity.getString(R.string.report_can_not_be_blank)
                if (msg.isNotEmpty()) {
                  ToastUtils.show(activity, msg)
                }
                return
              }

              // When the section has description images, the text is wrapped in a paragraph tag
              // and the image markup is appended after it.
              val descriptionImg = titleView.descriptionImg
              if (!descriptionImg.isNullOrEmpty()) {
                writing = "<p>" + writing + "</p>" + descriptionImg
              }
              // relationsOf is the same list for every section and is cleared per section, so each
              // ReportContent gets its own copy through toMutableList. Passing the list itself
              // would let later sections overwrite it.
              contentModels.add(
                ReportContent(
                  template.required,
                  null,
                  //这里对应的是模板的 id
                  (titleView.tag as ReportTemplate).id,
                  writing,
                  (titleView.tag as ReportTemplate).title,
                  activity.relationsOf.toMutableList(),
                  template.relationTask
                )
              )
            }
          }
        }

        reportDetail.contentModels = contentModels

        reportDetail.attach = activity.selectFileFragmentOf.getSelectedFileList()


        val toUserIds = ArrayList<NewPlusReport.UserModel>()
        val copyToUserIds = ArrayList<NewPlusReport.UserModel>()

        // Each selected member becomes a UserModel of its id and user name.
        activity.reportUserAdapterOf.getMembersWithoutAdd().forEach {
          toUserIds.add(NewPlusReport.UserModel(it.id, it.userName))
        }

        activity.sendUserAdapterOf.getMembersWithoutAdd().forEach {
          copyToUserIds.add(NewPlusReport.UserModel(it.id, it.userName))
        }
        activity.projectGroupAdapterOf.getGroupsWithoutAdd().forEach { }


        // At least one report recipient is required. Copy recipients are optional and left unset
        // when there are none.
        if (!toUserIds.isNullOrEmpty()) {
          reportDetail.workReportUserModels = toUserIds
        } else {
          val msg = activity.getString(R.string.report_report_to_user)
          if (msg.isNotEmpty()) {
            ToastUtils.show(activity, msg)
          }
          return
        }

        if (!copyToUserIds.isNullOrEmpty()) {
          reportDetail.copyUserModels = copyToUserIds
        }

        activity.viewModelOf.submitWorkReport(reportDetail, ReportDetailCallback(activity, reportDetail))

      }

    } else {
      val msg = activity.getString(R.string.report_choose_organization)
      if (msg.isNotEmpty()) {
        ToastUtils.show(activity, msg)
      }
    }

  }
}
