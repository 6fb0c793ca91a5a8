/*
 * Callback for a finished report submission. If project groups were picked, it builds a subject
 * and content and sends the report to those groups. It then marks the activity submitted, posts a
 * creation event on RxBus and closes the screen.
 */
package com.hp.report.ui.activity

import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.widget.EditTitleView
import com.hp.common.widget.ItemLayout
import com.hp.core.rxbus.RxBus
import com.hp.report.R
import com.hp.report.model.entity.EditWorkReportBean
import com.hp.report.model.entity.NewPlusReport
import com.hp.report.model.entity.ReportCreatEvent

class ReportDetailCallback(
        private val activity: CreateWorkReportActivity,
        private val report: NewPlusReport) : (EditWorkReportBean?) -> Unit {
    override fun invoke(data: EditWorkReportBean?) {
        activity.run {
            submitted = true
            // Groups are read without the add entry, so the add button alone never triggers a
            // send.
            if (!projectGroupAdapter.getGroupsWithoutAdd().isEmpty()) {
                // Example: user "Li", title view text "Daily" and report time T give
                // "Li的【Daily】(T)". If the title text is null, the fixed fallback label is used.
                val subject = "${userInfo?.userName}的【${findViewById<ItemLayout>(R.id.itemLayout)?.getTextView(1)?.text
                        ?: "工作报告"}】(${report.reportTime})"
                var content = ""
                val views: ViewGroup = findViewById<LinearLayoutCompat>(R.id.llReportContent)
                val count = views.childCount
                // text of the first required field
                for (i in 0..count - 1) {
                    val item = views.getChildAt(i)
                    if (item is EditTitleView) {
                        // content only stays empty while each earlier required field had empty
                        // text. So if the first required field is blank, the next non-blank one
                        // fills it.
                        if (item.isMust() && content.isEmpty()) content = item.getEditText()
                    }

                }
                // data may be null, in which case the report id sent is null too.
                viewModelOf.sendReportToGroups(projectGroupAdapter.getGroupsWithoutAdd().toMutableList(), data?.reportId, subject, content)

            }
            submitted = true
            // The event is posted whether or not a group send happened.
            RxBus.getInstance()
                    .post(ReportCreatEvent(0))
            finish()
        }

    }
}
